package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * The new-user task card shown in a chat.
 */
public class TaskCard {
    private String activityId;
    private String iconUrl;
    private String title;
    private String content;
    private boolean showRedDot;
    private String actionUrl;

    public String getActivityId() {
        return activityId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean getShowRedDot() {
        return showRedDot;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
