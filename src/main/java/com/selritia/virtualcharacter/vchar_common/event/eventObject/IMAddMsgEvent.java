/*
 * Carries a count, an int message-type code and a conversation id. All three are public fields,
 * stored as passed without any checks.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * IM新增消息事件
 * 
 */

public class IMAddMsgEvent {
    public int count;
    public int msgType;
    public String conversationId;


    public IMAddMsgEvent(int count, int msgType, String conversationId) {
        this.count = count;
        this.msgType = msgType;
        this.conversationId = conversationId;
    }
}
