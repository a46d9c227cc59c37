/*
 * Thin static wrapper over the default MMKV key-value store, which it requests in single-process
 * mode with an encryption key on every call. It also holds the key names the app stores values
 * under. Getters return fixed defaults for absent keys: an empty string, false, 0 and 0L.
 * getRNString reads values stored as JSON objects that have a data field.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class StorageUtil {
  //MMKV:高性能通用的key-value组件
  private static String cryptKey = "YOUR_MMKV_CRYPT_KEY";
  public static MMKV getMMKV() {
      return MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, cryptKey);
  }

  public static boolean contains(String key) {
    return getMMKV().contains(key);
  }

  public static void putString(String key, String value) {
    getMMKV().putString(key, value);
  }

  public static String getString(String key) {
    // An absent key and a stored empty string both return "", so use contains to tell them apart.
    return getMMKV().getString(key, "");
  }

  public static void putBoolean(String key, boolean value) {
    getMMKV().putBoolean(key, value);
  }

  /**
   * Absent keys read as false, so flags should be stored so that false is the right initial state.
   */
  public static boolean getBoolean(String key) {
    return getMMKV().getBoolean(key, false);
  }

  public static void putInt(String key, int value) {
    getMMKV().putInt(key, value);
  }

  /**
   * Absent keys read as 0. UserGuideUtil relies on this as the starting request count.
   */
  public static int getInt(String key) {
    return getMMKV().getInt(key, 0);
  }

  public static void putLong(String key, long value) {
    getMMKV().putLong(key, value);
  }

  public static long getLong(String key) {
    return getMMKV().getLong(key, 0);
  }

  public static void delete(String key) {
    getMMKV().removeValueForKey(key);
  }

  /**
   * Expects the stored string to be a JSON object. For example, '{"data":"abc"}' gives "abc". A
   * missing key gives "", which fails JSON parsing and returns "". Plain non-JSON text or an
   * object without data also returns "".
   */
  public static String getRNString(String key)
  {
    String str = "";
    try
    {
      String valueString = StorageUtil.getString(key);
      JSONObject valueStr = new JSONObject(valueString);
      if(valueStr.has("data"))
      {
        str = valueStr.optString("data");
      }
      return str;
    }
    catch (Exception e)
    {
      return str;
    }
  }

  public static void clearMMKV()
  {
    getMMKV().clear();
  }

  public static void clearMMKVAll()
  {
    getMMKV().clearAll();
  }

  /**
   * Counter of new-user guide card requests, incremented by UserGuideUtil after each response.
   */
  public static final String REQUEST_USER_GUIDE_TIME = "requestUserGuideTime";

  public static final String CHAT_FULL_STATUS = "chatFullStatus";

  public static String KEY_USER_SHOW_CHARACTER_FREE = "userShowFreeCharacterTime";
  public static String KEY_CONFIG = "appConfig";
  public static String KEY_USER_CODE = "userCode";
  public static final String CACHE_INPUT_TEXT = "inputText";
  public static final String CACHE_INPUT_IMAGE = "inputImage";

  public static String KEY_USER_SHOW_NOTICE_VERSION = "userShowNoticeTime";
  public static String KEY_USER_SHOW_TOUCH_GUIDE = "userShowTouchHead";
  public static String KEY_USER_SHOW_UNREAD_SYSTEM_COUNT = "userUnreadSystemMsgCount";//系统消息未读条数
  public static String KEY_USER_SHOW_HEART_GUIDE = "userShowHeartBeat";
  public static String KEY_USER_SHOW_HEART_DIALOG_GUIDE = "userShowHeartBeatDialog";
  public static String KEY_USER_SHOW_CONVERSATION_GUIDE = "userShowConversationGuide";
  public static String KEY_USER_SHOW_INSPIRATION_GUIDE = "userShowInspiration";
  public static String KEY_USER_SHOW_BRACKET_TIPS = "userShowBracketTips";
  public static String KEY_UUID = "UUID";
  public static String KEY_USER_SHOW_UNLOCK_LEVEL_TIPS = "userShowLevelTip";
  //用户请求推送
  public static String KEY_USER_NEED_REQUEST_PUSH = "userShowRequestPush";

  /**
   * Keys prefixed "rn_" hold JSON-wrapped values of the form getRNString reads.
   */
  public static String KEY_USER_INFO = "rn_userinfo";
  public static String PUSH_BENEFIT_STATUS = "pushBenefitStatus";
  public static String PUSH_BENEFIT_SOURCE = "rn_pushBenefitSource";
  public static String KEY_DEVICE_ID = "DeviceId";
  public static String KEY_H5_URL = "h5Url";
  public static String KEY_H5_URL_PARAMS = "h5Params";
  public static String KEY_IS_PRE_HOST = "isPreHost";
  public static String KEY_IS_DEBUG_HOST = "isDebugHost";
  public static String KEY_RN_DEBUG_SERVICE = "rnDebugService";
  public static String KEY_CURRENT_TEST_HOST = "currentTestHost";
  // 是否确认协议
  public static String KEY_CONFIRM_PRIVACY_PROTOCOL = "confirmPrivacyProtocol";

  public static String KEY_EMOJI_VERSION = "emojiVersion";
  // 青少年模式
  public static String KEY_USER_TEENAGER_MODEL = "teenagerModel";
  public static String KEY_ANDROID_ID = "androidId";
  public static String KEY_OAID = "deviceOAID";
  public static String KEY_LOGIN_INFO = "rn_userlogininfo";
  public static String KEY_UNI_SDK_PAY_HOST = "uniSdkPayHost";
  public static String KEY_USER_TOKEN = "userToken";
  public static String KEY_WEB_VIEW_USER_AGENT = "WebViewUserAgent";
  public static String KEY_PREFETCH_PHONE_NUMBER = "prefetchPhoneNumber";
  public static String KEY_PREFETCH_PHONE_NUMBER_TIME = "prefetchPhoneNumberTime";
  public static String KEY_USER_GUIDE_VERSION = "userGuideVersion";
  public static String KEY_RN_SERVICE_HOST = "rnServiceHost";

}
