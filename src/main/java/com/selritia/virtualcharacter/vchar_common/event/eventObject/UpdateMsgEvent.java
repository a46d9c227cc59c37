/*
 * Wraps one chat-kit IMMessageInfo. The reference is stored as given, not copied.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;

/**
 * 修改 IM 消息事件
 * 
 */

public class UpdateMsgEvent {

    public IMMessageInfo info;

    public UpdateMsgEvent(IMMessageInfo info) {
        this.info = info;
    }
}
