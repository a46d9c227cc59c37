/*
 * Defines the extra keys for opening the native chat page, covering the chat partner, message,
 * search source, character, background, free flags and event, plus the route name and a close
 * flag.
 */
package com.selritia.virtualcharacter.vchar_common.constance;

public class NativeIntentConstance {
    // 聊天页面跳转的 key
    // 聊天对象 id
    public static final String CHAT_ID = "vcUserChatId";
    // 消息 id
    public static final String CHAT_MSG_ID = "vcMsgId";
    // 搜索跳转来源
    public static final String CHAT_MSG_SEARCH_SOURCE = "vcChatSearchSource";

    //原生聊天页
    public static final String NATIVE_CHAT = "chat";
    //打开是否需要关闭
    public static final String CHAT_NEED_CLOSE = "needClose";
    //角色 id 及背景
    public static final String CHARACTER_ID = "vcCharacterId";
    /**
     * CHARACTER_ID has the same text as IntentConstance.INTENT_RN_CHARACTER_ID, so either constant
     * reads the same extra.
     */
    public static final String CHARACTER_BG = "vcCharacterBgUrl";
    //角色是否免费
    public static final String CHARACTER_FREE = "vcCharacterFree";
    //角色是否次数免费
    public static final String CHARACTER_FREE_TYPE = "vcCharacterFreeType";
    //事件id
    public static final String CHAT_EVENT_ID = "vcEventId";
}
