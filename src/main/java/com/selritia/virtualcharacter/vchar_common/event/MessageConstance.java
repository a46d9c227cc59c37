/*
 * Collects the string name of one message module and the names of the event actions it carries,
 * such as network, app-state, unread-count and input-send changes. Each value is a fixed literal,
 * so editing a value changes the exact name that any code comparing against it must use.
 */
package com.selritia.virtualcharacter.vchar_common.event;

/**
 * Message常量定义
 * 
 */

public class MessageConstance {


    /**
     * module===>> 模块
     */
    public static final String MSG_MODULE_VCHAR_MESSAGE = "vcharacter.vcharMessage";


    /**
     * event===>> action
     */
    public static final String MSG_ID_ON_NETWORK_CHANGED = "onNetworkStateChanged";

    public static final String MSG_ID_ON_APP_STATE_CHANGED = "onAppStateChanged";

    public static final String MSG_ID_ON_IM_EVENT_STATE_CHANGED = "onEventStateChanged";

    /**
     * The string is "onYunxinLogin", not the constant's name, so search by value when looking for
     * where it is used.
     */
    public static final String MSG_ID_ON_IM_STATUS_CHANGED = "onYunxinLogin";

    /**
     * The value "onFetterValueChanged" also differs from the constant's name.
     */
    public static final String MSG_ID_ON_RELATION_CHANGED = "onFetterValueChanged";

    public static final String MSG_ID_ON_UNREAD_CHANGED = "onUnreadChanged";

    public static final String MSG_ID_ON_INPUT_SEND = "onInputSend";

    public static final String MSG_ID_ON_INVITED_CHANGED = "onFetterInvited";

    public static final String MSG_ID_ON_LIFE_CYCLE_EVENT = "onLifeCycleEvent";

    public static final String MSG_ID_ON_CHAT_FREE_CHANGED = "onChatFreeChanged";

    public static final String MSG_ID_ON_CLICK_MAIN_TAB = "onClickMainTab";

    public static final String MSG_ID_FETTER_SHOWED = "onFetterPopupWindowShowed";
}
