/*
 * Carries whether the app is in the foreground, as one public flag set at construction.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * App前后台状态
 * 
 */

public class AppStateEvent {
    public boolean isForeground;

    public AppStateEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
