/*
 * Carries whether a pushed benefit exists and its int amount, which is stored unchecked.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// 通知聊天页面显示push小电量
public class PushBenefitEvent {
    public boolean hasBenefit;
    public int amount;

    public PushBenefitEvent(boolean hasBenefit, int amount) {
        this.hasBenefit = hasBenefit;
        this.amount = amount;
    }
}
