/*
 * Bundles a chat-kit IMMessageInfo with an int type code and an isReceive flag. The message
 * reference is stored as given, so changes made through it are visible to whoever holds this
 * event.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;

/**
 * IM消息事件相关的触发
 * 
 */

public class IMMsgActionEvent {
    public int msgType;
    public IMMessageInfo msgData;
    public boolean isReceive;

    public IMMsgActionEvent(int msgType, IMMessageInfo msgData, boolean isReceive) {
        this.msgType = msgType;
        this.msgData = msgData;
        this.isReceive = isReceive;
    }
}
