/*
 * Collects string constants for passing data between screens: parameter keys, page route names,
 * chat-setting keys, an external app's package name and URL scheme with an int request code, and
 * activity path names. Every field is a public static final compile-time constant. Its value is
 * therefore copied into each class that uses it, and changing a value means recompiling those
 * classes. The string value, not the field name, is what two sides must agree on when a key is
 * written and read back.
 */
package com.selritia.virtualcharacter.vchar_common.constance;

/**
 * Intent传递常量
 *
 */
public class IntentConstance {
    /**
     * Intent传递参数的key值
     */

    // 普通参数
    public static final String INTENT_CLIENT_MODAL_AUTH = "clientModalAuthentication";
    // 登录后再跳转到指定页面
    public static final String INTENT_LOGIN_NEXT_PAGE = "LoginNextPage";
    // RN 专属参数
    // RN 参数
    public static final String INTENT_RN_PARAMS = "params"; // route对应的参数
    public static final String INTENT_RN_ROUTE = "route"; // 页面对应的路由
    public static final String INTENT_RN_URL = "url"; // RN 页面对应的跳转链接
    public static final String INTENT_RN_FULLSCREEN = "isFullScreen"; // 是否全屏 Webview
    public static final String INTENT_RN_ANIMATION = "animationType"; // 退出RN栈动画
    public static final String INTENT_RN_ON_BACK_ALERT = "isOnBackAlert"; // 退出RN栈，是否弹出alert弹窗
    public static final String INTENT_RN_PAGE_BG = "pageBg";
    public static final String INTENT_RN_PAGE_BG_COLOR = "pageBgColor";
    public static final String INTENT_RN_STATUS_BAR_COLOR = "statusBarColor";
    public static final String INTENT_RN_NAVIGATION_BAR_TITLE = "navigationBarTitle";

    // (需要)RN 页面的单独路由
    public static final String INTENT_RN_PAGE_CHAT = "chat";
    /**
     * This and the chat constant just above are route names used as values, not parameter keys;
     * the text chat is also held by NativeIntentConstance.NATIVE_CHAT and
     * UrlConstance.VCHAR_ROUTE_NATIVE_CHAT, so an equality check on the string cannot tell the
     * three apart.
     */
    public static final String INTENT_RN_PAGE_SETTING = "settings";
    public static final String INTENT_RN_PAGE_MESSAGE_SYSTEM = "chatMessageSystem";
    public static final String INTENT_RN_PAGE_MESSAGE_ACTION = "chatMessageAction";
    public static final String INTENT_RN_PAGE_CHARACTER_DETAIL = "characterDetail";

    // 亲密关系信息
    public static final String INTENT_RN_OLD_CODE = "vcOldFetterRelationCode"; // old
    /**
     * The old and new relation codes use two distinct keys, so both values can be carried together
     * in one set of extras without one overwriting the other.
     */
    public static final String INTENT_RN_NEW_CODE = "vcNewFetterRelationCode"; // new
    // 角色信息
    public static final String INTENT_RN_CHARACTER_ID = "vcCharacterId";
    /**
     * INTENT_RN_CHARACTER_ID has the same text as NativeIntentConstance.CHARACTER_ID, so a value
     * stored under either constant is read back by the other.
     */
    public static final String INTENT_RN_CHARACTER_NAME = "vcCharacterName";
    public static final String INTENT_RN_CHARACTER_HEAD_ICON = "vcCharacterImgUrl";
    // 用户信息
    public static final String INTENT_RN_USER_HEAD_ICON = "vcUserImageUrl";
    public static final String INTENT_RN_IS_LOGIN = "isLogin";
    // 奖品信息
    public static final String INTENT_RN_AWARD_TITLE = "vcCommonAwardTitle";
    public static final String INTENT_RN_AWARD_CONTENT = "vcCommonAwardContent";
    public static final String INTENT_RN_AWARD_ICON = "vcCommonAwardIcon";
    // 支付信息
    public static final String INTENT_RN_PAYMENT_MODE = "vcPaymentMode";
    // 礼物信息
    public static final String INTENT_RN_GIFT_ID = "vcGiftId";
    public static final String INTENT_RN_GIFT_NAME = "vcGiftName";
    // 发送消息后关闭
    public static final String INTENT_RN_SEND_MSG_CLOSE = "vcSendMsgClose";
    // 是否有 SIM 卡
    public static final String INTENT_RN_HAS_SIM_CARD = "vcHasSimCard";
    /**
     * 首页RN对应的TabPosition
     */
    public static final String INTENT_RN_MAIN_TAB_POSITION = "tabPosition";

    // 新消息页面（chatMessageHome）
    public static final String INTENT_RN_PAGE_CHAT_MESSAGE_HOME = "chatMessageHome";
    /**
     * These chat modal and shield names are route names of the same kind as
     * INTENT_RN_PAGE_CHAT_MESSAGE_HOME, not parameter keys.
     */
    public static final String INTENT_RN_CHAT_HEART_BEAT = "chatModalHeartbeatAnimated";
    public static final String INTENT_RN_CHAT_SETTING = "chatModalSettings";
    public static final String INTENT_RN_CHAT_SHIELD = "chatMessageShieldHome";
    public static final String INTENT_RN_CHAT_OPEN_PUSH_REWARD = "clientModalRewardOpenNotice";

    // 充值页面
    public static final String INTENT_RN_PAGE_PAYMENT_MAIN = "paymentMain";
    /**
     * Both payment constants are route names, not parameter keys.
     */
    public static final String INTENT_RN_PAGE_PAYMENT_MAIN_NEPENTHES = "paymentNepenthes";

    // 聊天页进入的位置
    public static final String INTENT_RN_START_BY_CHAT_POSITION = "vcRpPosition";

    public static final String INTENT_RN_START_BY_CLIENT = "vcStartByClient"; // 是否从客户端直接进入
    /**
     * The modifier order final static is the same as static final, so this is a compile-time
     * constant like the rest.
     */
    public final static String INTENT_RN_DIALOG_NAME = "vcRnName";

    // RN 页面路由
    public static final String INTENT_RN_PAGE_PERSONAL = "personal";
    public static final String INTENT_RN_PAGE_FETTER = "fetter";
    public static final String INTENT_RN_PAGE_HOME = "home";
    public static final String INTENT_RN_PAGE_LOGIN = "login";
    /**
     * This route text differs from CommonConstance.TEENAGER_MODEL, teenagerModel, so the two
     * constants cannot stand in for each other in a comparison.
     */
    public static final String INTENT_RN_PAGE_TEENAGER = "teenagersHome";

    // 分享相关
    public static final String INTENT_RN_SHARE_PARAM = "vcFromNative";
    public static final String INTENT_RN_SHARE_ACTIVITY_PAGE = "shareActivity";

    // 聊天相关的 key
    public static final String KEY_CHAT_CONVERSATION_ID = "vcConversationId";
    public static final String KEY_CHAT_ENABLE = "enable";
    public static final String KEY_CHAT_MESSAGE_ID = "vcChatMessageId";
    public static final String KEY_CHAT_SEARCH_DATE = "vcChatSearchDate";
    public static final String KEY_CHAT_SEARCH_KEYWORD = "vcChatSearchKeyword";
    public static final String KEY_CHAT_SEARCH_PAGE = "vcChatSearchPage";
    public static final String KEY_CHAT_SET_BG_STATUS = "vcChatBgStatus";
    /**
     * The text vcMaskCharacterStatus does not follow this constant's name; search for the string,
     * not the name, when tracing where the key is read.
     */
    public static final String KEY_CHAT_SET_BLOCK_CHAT = "vcMaskCharacterStatus";
    public static final String KEY_CHAT_SET_NOTICE_STATUS = "vcChatMessageStatus";
    public static final String KEY_CHAT_SET_POWER_STATUS = "vcChatPowerStatus";
    public static final String KEY_CHAT_SET_TOP = "vcTopStatus";
    public static final String KEY_CHAT_SET_WITHOUT_DISTURB = "vcMsgWithoutDisturbStatus";
    public static final String KEY_FULL_CHAT_CAN_ADD_WIDGET = "vcChatAddWidget";
    public static final String KEY_FULL_CHAT_STATUS = "vcFullChatStatus";

    // lofter 相关
    public static final String KEY_PACKAGE_NAME_LOFTER = "com.lofter.android";
    /**
     * The package name and the scheme refer to the same external app; the scheme already ends with
     * its :// separator, so a path is appended directly after it.
     */
    public static final String KEY_SCHEMA_LOFTER = "lofter://";
    /**
     * Used as an int request code, so it must differ from every other request code handled by the
     * same activity, or their results could not be told apart.
     */
    public static final int KEY_SCHEMA_REQUEST_CODE = 666001;

    /**
     * 快应用主页Path
     */
    public static final String VC_MAIN_ACTIVITY_PATH = "MainActivity";
    /**
     * QuickActivity 用于RN统一的页面
     */
    public static final String VC_RN_ACTIVITY_PATH = "RNCommonActivity";

    /**
     * QuickActivity 用于RN统一的登陆页面
     */
    public static final String VC_RN_LOGIN_ACTIVITY_PATH = "RNLoginActivity";

    /**
     * QuickActivity 用于WebView的统一页面
     */
    public static final String VC_H5_ACTIVITY_PATH = "VCharWebViewActivity";

    /**
     * 输入页面Path
     */
    public static final String VC_INPUT_ACTIVITY_PATH = "InputActivity";
}
