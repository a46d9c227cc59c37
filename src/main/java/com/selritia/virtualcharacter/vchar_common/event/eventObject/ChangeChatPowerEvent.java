/*
 * Carries one showPower flag, which is public and set at construction.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 通知聊天页面显示电量变化
public class ChangeChatPowerEvent {
    public boolean showPower;

    public ChangeChatPowerEvent(boolean showPower) {
        this.showPower = showPower;
    }
}
