/*
 * Carries a single isBeat flag, stored as given by the constructor.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 改变心动模式
public class ChangeBeatStatusEvent {
    public boolean isBeat;


    public ChangeBeatStatusEvent(boolean isBeat) {
        this.isBeat = isBeat;
    }
}
