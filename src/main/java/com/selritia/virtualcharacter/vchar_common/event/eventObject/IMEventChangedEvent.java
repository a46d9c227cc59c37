/*
 * Pairs a character id with a conversation id. Both are public strings, stored as passed without
 * checks, and either may be null.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * IM消息变更Event
 * 
 */

public class IMEventChangedEvent {
    //会话对应角色ID
    public String characterId;
    //会话ID
    public String conversationId;

    public IMEventChangedEvent(String characterId,String conversationId) {
        this.characterId = characterId;
        this.conversationId = conversationId;
    }
}
