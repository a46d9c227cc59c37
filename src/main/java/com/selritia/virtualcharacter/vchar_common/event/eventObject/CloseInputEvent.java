/*
 * Carries one isClosed flag, which is set at construction.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 关闭输入弹窗
public class CloseInputEvent {
    public boolean isClosed;

    public CloseInputEvent(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
