/*
 * Carries an open flag and a url string. Both are public and stored without checks.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 改变背景
public class ChangeBgEvent {
    public boolean isOpen;
    public String url;

    public ChangeBgEvent(boolean isOpen, String url) {
        this.isOpen = isOpen;
        this.url = url;
    }
}
