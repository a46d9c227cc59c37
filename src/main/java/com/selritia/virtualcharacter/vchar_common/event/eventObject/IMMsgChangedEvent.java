/*
 * Carries one int msgAction code, which is stored without a range check.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * RN-Native单消息更新驱动
 * 
 */

public class IMMsgChangedEvent {
    public int msgAction;

    public IMMsgChangedEvent(int msgAction) {
        this.msgAction = msgAction;
    }
}
