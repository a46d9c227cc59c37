/*
 * Carries one int type that names the kind of benefit change.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

public class BenefitChangeEvent{
    public static final int PUSH_UPDATE_NEW_TASK_TYPE  = 1;
    /**
     * The constants are 1, 3 and 4, but the constructor accepts any int without checking.
     */
    public static final int PUSH_BENEFIT_TYPE = 3;
    public static final int FREE_CHAT_CHANGE_TYPE = 4;
    public int type;

    public BenefitChangeEvent(int type) {
        this.type = type;
    }
}
