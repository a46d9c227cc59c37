/*
 * Integer codes 1 to 4 that identify system notice kinds: fetter, real-name authentication,
 * free-chat count change and teenager-mode switch.
 */
package com.selritia.virtualcharacter.vchar_common.system_notice;

public class NoticeType {
    /**
     * 执行Fetter类型
     */
    public static final int MSG_FETTER_TYPE = 1;
    /**
     * 执行实名类型
     */
    public static final int MSG_REAL_NAME_AUTHENTICATION_TYPE = 2;
    /**
     * 执行免费聊天次数变化类型
     */
    public static final int MSG_FREE_CHAT_NUM_CHANGE_TYPE = 3;
    /**
     * 执行青少年模式变化类型
     */
    public static final int MSG_SWITCH_TEENAGER_MODE_TYPE = 4;
}
