/*
 * Carries one IM relation's state: a count, character and conversation ids, a free-type code and
 * whether a chat relation exists.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * IM关系变更Event
 * 
 */

public class IMRelationChangedEvent {
    public int count;
    public String characterId;
    public String conversationId;
    public int characterFreeType;
    public boolean hasChatRelation;

    /**
     * The two adjacent String parameters can be swapped without a compile error, so pass
     * characterId before conversationId.
     */
    public IMRelationChangedEvent(int count, String characterId,String conversationId, int characterFreeType, boolean hasChatRelation) {
        this.count = count;
        this.characterId = characterId;
        this.conversationId = conversationId;
        this.characterFreeType = characterFreeType;
        this.hasChatRelation = hasChatRelation;
    }
}
