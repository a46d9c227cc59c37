/*
 * Carries an int type that is package-private, so only classes in this package can read it.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 *Native发送给RN去获取最新的充电信息
 */

public class PaySuccessEvent {
    int type;

    public PaySuccessEvent(int type){this.type = type;}
}
