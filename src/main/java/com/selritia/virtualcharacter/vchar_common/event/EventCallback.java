package com.selritia.virtualcharacter.vchar_common.event;

/**
 * 通用事件回调
 * @param <T> 事件泛型，与事件一一对应
 */

public interface EventCallback<T> {
    /**
     * Single abstract method, so a lambda works; T is the event type passed through unchanged.
     */
    void onEvent(T event);
}
