/*
 * Carries one int logoutType code, which is stored without checks.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

public class LogoutEvent {
    public int logoutType;

    public LogoutEvent(int logoutType) {
        this.logoutType = logoutType;
    }
}
