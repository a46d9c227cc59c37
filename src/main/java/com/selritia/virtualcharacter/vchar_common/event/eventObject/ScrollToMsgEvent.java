/*
 * Carries four strings that identify a message to scroll to: the message id, a keyword, a date and
 * a source. The date is kept as plain text and is not parsed here.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 跳转到指定消息
 * 
 */

public class ScrollToMsgEvent {
    public String messageId;
    public String keyword;
    public String date;
    public String source;

    public ScrollToMsgEvent(String messageId, String keyword, String date, String source) {
        this.messageId = messageId;
        this.keyword = keyword;
        this.date = date;
        this.source = source;
    }
}
