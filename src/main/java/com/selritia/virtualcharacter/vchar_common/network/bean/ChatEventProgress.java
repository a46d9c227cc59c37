/*
 * Holds progress data for a chat event task: a goal description, left, right and minimum texts, a
 * type code, task detail and event ids, and an award with tip text and an icon. The award type is
 * a non-static inner class. In Java code, an award can only be created through an existing
 * ChatEventProgress instance.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class ChatEventProgress {
    private ChatEventProgress.ChatEventAward award;
    /**
     * A plain flag. Nothing in this class checks it against the other fields.
     */
    private boolean existTaskConfig;
    private String goalDesc;
    private String leftText;
    private String rightText;
    private String minText;
    private int type;
    private String taskDetailId;
    private String eventId;

    public ChatEventAward getAward() {
        return award;
    }

    public void setAward(ChatEventAward award) {
        this.award = award;
    }

    public boolean isExistTaskConfig() {
        return existTaskConfig;
    }

    public void setExistTaskConfig(boolean existTaskConfig) {
        this.existTaskConfig = existTaskConfig;
    }

    public String getGoalDesc() {
        return goalDesc;
    }

    public void setGoalDesc(String goalDesc) {
        this.goalDesc = goalDesc;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getMinText() {
        return minText;
    }

    public void setMinText(String minText) {
        this.minText = minText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskDetailId() {
        return taskDetailId;
    }

    public void setTaskDetailId(String taskDetailId) {
        this.taskDetailId = taskDetailId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Non-static inner class. Each instance holds a hidden reference to its enclosing
     * ChatEventProgress and is created as outer.new ChatEventAward().
     */
    public class ChatEventAward {
        String awardTips;

        public String getAwardTips() {
            return awardTips;
        }

        public void setAwardTips(String awardTips) {
            this.awardTips = awardTips;
        }

        public String getAwardIcon() {
            return awardIcon;
        }

        public void setAwardIcon(String awardIcon) {
            this.awardIcon = awardIcon;
        }

        /**
         * Declared after the accessors that use it. Field position does not affect access in Java.
         */
        String awardIcon;
    }
}
