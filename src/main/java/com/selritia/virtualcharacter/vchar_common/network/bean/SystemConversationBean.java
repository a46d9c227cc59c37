package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One system conversation banner (api/im/getImBannerConfig): tab 1 is system messages, tab 2 interactions.
 */
public class SystemConversationBean {
    private int tabId;
    private String tabName;
    private String imgUrl;
    private String msgContent;
    /**
     * Milliseconds, as text.
     */
    private String createTime;
    private boolean redPointIsShow;
    private int redPointValue;

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRedPointIsShow() {
        return redPointIsShow;
    }

    public int getRedPointValue() {
        return redPointValue;
    }
}
