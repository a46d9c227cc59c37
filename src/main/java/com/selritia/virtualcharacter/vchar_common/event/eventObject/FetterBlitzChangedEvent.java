/*
 * Carries one string id, which is stored unchecked and may be null.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 羁绊心力
 * 
 */

public class FetterBlitzChangedEvent {
    public String id;

    public FetterBlitzChangedEvent(String id) {
        this.id = id;
    }
}
