/*
 * Carries one int unread count, which is stored without a range check.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * IM未读数监听
 * 
 */

public class IMUnreadEvent {
    public int count;

    public IMUnreadEvent(int count) {
        this.count = count;
    }
}
