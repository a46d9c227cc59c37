package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One option of a plot event card (the card's "actionList").
 */
public class EventActionBean {
    private String actionId;
    private String text;

    public String getActionId() {
        return actionId;
    }

    public String getText() {
        return text;
    }
}
