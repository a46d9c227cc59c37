package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One action of a guide card (the card's "actionList").
 */
public class GuideActionBean {
    private String actionText;
    private String actionIcon;
    private String actionUrl;
    /**
     * A number written as text.
     */
    private String type;

    public String getActionText() {
        return actionText;
    }

    public String getActionIcon() {
        return actionIcon;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getType() {
        return type;
    }
}
