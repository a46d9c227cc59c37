/*
 * Carries a single int, the current fetter value, through one getter and one setter.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class MsgSendInfo{

    int currentFetterValue;

    public int getCurrentFetterValue() {
        return currentFetterValue;
    }

    public void setCurrentFetterValue(int currentFetterValue) {
        this.currentFetterValue = currentFetterValue;
    }
}
