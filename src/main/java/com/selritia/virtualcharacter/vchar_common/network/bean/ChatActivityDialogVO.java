package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * An activity entry offered in a chat's input bar.
 */
public class ChatActivityDialogVO {
    private String activityName;
    private String activityIconUrl;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityIconUrl() {
        return activityIconUrl;
    }
}
