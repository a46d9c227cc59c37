/*
 * Holds relationship (fetter) state for one character: a relation name and code, the current value
 * and level, the next level and its threshold, tip texts, a fill fraction and a countdown stored
 * as a string. CharacterInfo wraps an instance and reads it through null-guarded getters. It uses
 * the threshold and the fraction to compute its progress bar.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class FetterInfo {
    String fetterRelation;
    int fetterRelationCode;
    int currentValue;
    int currentLevel;
    int nextLevelThresholdValue;
    String fetterUpdateTip;
    int nextLevel;
    String nextLevelTip;
    /**
     * CharacterInfo in the same package also reads this field directly.
     */
    String fetterBlitzText;
    float fetterPercent;
    String criticalHitLeftMillis;

    public String getFetterRelation() {
        return fetterRelation;
    }

    public void setFetterRelation(String fetterRelation) {
        this.fetterRelation = fetterRelation;
    }

    public int getFetterRelationCode() {
        return fetterRelationCode;
    }

    public void setFetterRelationCode(int fetterRelationCode) {
        this.fetterRelationCode = fetterRelationCode;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    /**
     * Returns nextLevelThresholdValue. CharacterInfo treats this as the current level's maximum
     * and floors it at 1.
     */
    public int getCurrentLevelMaxValue() {
        return nextLevelThresholdValue;
    }

    /**
     * Writes to nextLevelThresholdValue, the same field that getCurrentLevelMaxValue reads.
     */
    public void setCurrentLevelMaxValue(int nextLevelThresholdValue) {
        this.nextLevelThresholdValue = nextLevelThresholdValue;
    }

    public String getFetterUpdateTip() {
        return fetterUpdateTip;
    }

    public void setFetterUpdateTip(String fetterUpdateTip) {
        this.fetterUpdateTip = fetterUpdateTip;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    /**
     * Backed by the singular field nextLevelTip, which the setter below also writes.
     */
    public String getNextLevelTips() {
        return nextLevelTip;
    }

    public void setNextLevelTips(String nextLevelTip) {
        this.nextLevelTip = nextLevelTip;
    }

    public String getFetterBlitzText() {
        return fetterBlitzText;
    }

    public void setFetterBlitzText(String fetterBlitzText) {
        this.fetterBlitzText = fetterBlitzText;
    }

    /**
     * CharacterInfo.getProgress divides by one minus this value.
     */
    public float getFetterPercent() {
        return fetterPercent;
    }

    public void setFetterPercent(float fetterPercent) {
        this.fetterPercent = fetterPercent;
    }

    /**
     * Stored as a string. CharacterInfo.getFetterCountTime parses it to a long and falls back to
     * 0.
     */
    public String getCriticalHitLeftMillis() {
        return criticalHitLeftMillis;
    }

    public void setCriticalHitLeftMillis(String criticalHitLeftMillis) {
        this.criticalHitLeftMillis = criticalHitLeftMillis;
    }
}
