/*
 * Carries one character id for a system character change, stored as passed.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * Native-RN微聊消息页面发送系统角色变更事件
 * 
 */

public class IMSystemMsgChangedEvent {
    public String characterId;

    public IMSystemMsgChangedEvent(String characterId) {
        this.characterId = characterId;
    }
}
