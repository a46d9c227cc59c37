/*
 * Kinds of idle-input events; only the first one ends early when the user types.
 */
package com.selritia.virtualcharacter.vchar_common.user_event;

public enum UserEventType {
    USER_8S_NOT_UPDATE_INPUT,
    USER_15S_NOT_UPDATE_INPUT,
}
