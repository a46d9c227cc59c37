/*
 * Carries one isFull flag, which is set by the constructor.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 改变 全屏模式
public class ChangeFullChatEvent {
    public boolean isFull;

    public ChangeFullChatEvent(boolean isFull) {
        this.isFull = isFull;
    }
}
