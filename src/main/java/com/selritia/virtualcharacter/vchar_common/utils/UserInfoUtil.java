package com.selritia.virtualcharacter.vchar_common.utils;

import android.text.TextUtils;

import com.android.lofter_little_widget.core.LittleWidgetManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMLoginEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.LogoutEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserLoginInfo;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the signed-in user: login info is cached in memory and persisted through
 * StorageUtil under KEY_LOGIN_INFO.
 */
public class UserInfoUtil {
    private static long lastUpdateUnreadTime = 0;
    public static long imLoginTime = 0;

    private static UserLoginInfo userLoginInfo = null;
    private static String userIcon = null;

    /**
     * Returns the cached bean, or parses it from storage on first use. Returns null when nothing
     * is stored or parsing fails; the cache then stays null, so the next call reads storage again.
     */
    public static UserLoginInfo getUserLoginInfo() {
        if (userLoginInfo != null) {
            return userLoginInfo;
        }
        String loginInfo = StorageUtil.getString(StorageUtil.KEY_LOGIN_INFO);
        try {
            if (TextUtils.isEmpty(loginInfo)) {
                return userLoginInfo;
            }

            JSONObject json = new JSONObject(loginInfo);
            // The stored text comes in two shapes, the bean JSON itself or an object whose "data"
            // field holds it. Both are accepted here.
            String values = loginInfo;
            if (json.has("data")) {
                values = json.optString("data");
            }
            UserLoginInfo info = GsonUtils.fromLocalJson(values, UserLoginInfo.class);
            if (info != null) {
                userLoginInfo = info;
            }

        } catch (JSONException e) {
            VCLogUtil.e("UserInfoUtil", e.getMessage());
        }
        return userLoginInfo;
    }

    /**
     * Clearing the cache makes the getUserCode call below re-parse the value just written, so
     * tracking gets the new user code.
     */
    public static void setUserLoginInfo(Object value) {
        StorageUtil.putString(StorageUtil.KEY_LOGIN_INFO, String.valueOf(value));
        userLoginInfo = null;
        EventTrackUtil.setTrackUserId(getUserCode());
    }

    /**
     * Writes the bean in the same shape as the existing stored value: wrapped in "data" if the old
     * value was, otherwise bare. The memory cache is set first, so reads in this process return
     * info whatever happens to the stored copy.
     */
    public static void setUserLoginInfoByBean(UserLoginInfo info) {
        userLoginInfo = info;
        String newlyValue = GsonUtils.toJson(info);
        JSONObject result = new JSONObject();
        try {
            String values = StorageUtil.getString(StorageUtil.KEY_LOGIN_INFO);
            if (!TextUtils.isEmpty(values)) {
                JSONObject json = new JSONObject(values);
                if (json.has("data")) {
                    result.put("data", newlyValue);
                } else {
                    result = new JSONObject(newlyValue);
                }
            } else {
                result = new JSONObject(newlyValue);
            }
        } catch (JSONException e) {
            // On a parse failure, result is whatever it held when the exception was thrown. It is
            // "{}" if the old stored value could not be parsed.
            VCLogUtil.e("UserInfoUtil", "getUserLoginInfo can not cast JSONObject, key: " + newlyValue);
        }
        StorageUtil.putString(StorageUtil.KEY_LOGIN_INFO, result.toString());
        EventTrackUtil.setTrackUserId(getUserCode());
    }

    /**
     * Removes every stored credential key and the cache, and resets the tracking user id to empty.
     */
    public static void deleteUserLoginInfo() {
        StorageUtil.delete(StorageUtil.KEY_LOGIN_INFO);
        StorageUtil.delete(StorageUtil.KEY_USER_TOKEN);
        StorageUtil.delete(StorageUtil.KEY_USER_CODE);
        userLoginInfo = null;
        EventTrackUtil.setTrackUserId("");
    }

    public static String getUserCode() {
        UserLoginInfo info = getUserLoginInfo();
        if (info != null && info.getUserCode() != null) {
            return info.getUserCode();
        }
        return "";
    }

    public static boolean isAgreePrivacy() {
        return StorageUtil.getBoolean(StorageUtil.KEY_CONFIRM_PRIVACY_PROTOCOL);
    }

    public static String getUserId() {
        UserLoginInfo info = getUserLoginInfo();
        // A user id of 0 counts as absent and yields "".
        if (info != null && info.getUserId() != 0) {
            return info.getUserId() + "";
        }
        return "";
    }

    public static String getUserToken() {
        UserLoginInfo info = getUserLoginInfo();
        if (info != null && info.getToken() != null) {
            return info.getToken();
        }
        return "";
    }

    /**
     * Requires stored login info. getUserLoginInfo returns null when there is none.
     */
    public static void deleteUserToken() {
        UserLoginInfo info = getUserLoginInfo();
        info.setToken("");
        setUserLoginInfoByBean(info);
    }

    /**
     * A non-empty cached icon is returned as is. Stored user info must have a "data" field holding
     * a JSON object with "userHeadImg". With no stored user info, the configured default icon is
     * used.
     */
    public static String getUserIcon() {
        if (!TextUtils.isEmpty(userIcon)) {
            return userIcon;
        }
        String userInfoStr = StorageUtil.getString(StorageUtil.KEY_USER_INFO);
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfoStr);
                String data = jsonObject.optString("data");
                JSONObject json = new JSONObject(data);
                userIcon = json.optString("userHeadImg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userIcon = ConfigUtil.getDefaultUserIcon();
        }
        return userIcon;
    }

    public static void removeUserIcon() {
        // An empty value makes the next getUserIcon read storage again.
        userIcon = "";
    }

    /**
     * Builds "userCode|1|targetId", e.g. user "u42" and target "777" give "u42|1|777".
     */
    public static String getConversationId(String targetId) {
        String userCode = getUserCode();
        return userCode + "|1|" + targetId;
    }

    /**
     * Returns the third segment only when there are exactly three. "u42|1|" splits into two parts
     * because trailing empty parts are dropped, so it gives "". A null id throws inside the try
     * and also gives "".
     */
    public static String getTargetId(String conversationId) {
        try {
            String[] ids = conversationId.split("\\|");
            if (ids.length == 3) {
                return ids[2];
            }
        } catch (Exception e) {
            VCLogUtil.e("UserInfoUtil", "getTargetId error" + conversationId);
        }
        return "";
    }


    /**
     * Returns the trailing run of digits, e.g. "abc123" gives "123" and "12a" gives "".
     */
    public static String getCharacterId(String clipText) {
        Pattern pattern = Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(clipText);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    public static boolean isLogin() {
        // Anonymous accounts hold a token but do not count as logged in here.
        // isLoginIncludeAnonymous counts them.
        return !getUserToken().isEmpty() && !isAnonymousAccount();
    }

    public static boolean isLoginIncludeAnonymous() {
        return !getUserToken().isEmpty();
    }

    public static boolean isAnonymousAccount() {
        return getUserLoginInfo() != null && getUserLoginInfo().isAnonymousAccount();
    }

    public static boolean isTeenagerModel() {
        return StorageUtil.getBoolean(StorageUtil.KEY_USER_TEENAGER_MODEL);
    }

    public static void setTeenagerModel(boolean isTeenagerModel) {
        StorageUtil.putBoolean(StorageUtil.KEY_USER_TEENAGER_MODEL, isTeenagerModel);
    }

    /**
     * True only the first time a level above the recorded one is seen, and that level is recorded.
     * For example, with 3 stored, level 5 returns true and stores 5; a later level 4 returns
     * false.
     */
    public static boolean showLevelTips(int level) {
        boolean result = level > StorageUtil.getInt(StorageUtil.KEY_USER_SHOW_UNLOCK_LEVEL_TIPS);
        if (result) {
            setShowLevel(level);
        }
        return result;
    }

    public static void setShowLevel(int level) {
        StorageUtil.putInt(StorageUtil.KEY_USER_SHOW_UNLOCK_LEVEL_TIPS, level);
    }

    public static void checkIMLogin() {
        VCLogUtil.i("UserInfoUtil", "checkIMLogin");
        V2NIMLoginStatus loginStatus = NIMClient.getService(V2NIMLoginService.class).getLoginStatus();
        // Starts a login only when IM is neither logged in nor logging in. Otherwise unread counts
        // are refreshed only if the IM account matches the current user code.
        if (loginStatus != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED && loginStatus != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING) {
            IMLogin();
        } else {
            //已经登录或正在登录
            String currentUserCode = NIMClient.getCurrentAccount();
            if (!TextUtils.isEmpty(currentUserCode) && currentUserCode.equals(getUserCode())) {
                updateUnreadCount();
            }
        }
    }

    public static void logout() {
        // Local login info is cleared first. IMLogout completes asynchronously, and its callbacks
        // then see the logged-out state.
        deleteUserLoginInfo();
        NotificationUtils.setPushBenefit(0);
        setUnreadSystemCount(0);
        IMLogout(null);
        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER);
        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME);
        // session 更新 userId 为 ""
        EventTrackUtil.setTrackUserId("");
        // widget by lofter
        LittleWidgetManager.logout(ContextManager.getInstance().getContext());
    }

    public static void IMLogout(IMCallBack callBack) {
        // LogoutEvent is posted only when the IM logout succeeds. On failure only the callback is
        // told.
        NIMClient.getService(V2NIMLoginService.class).logout(new V2NIMSuccessCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                VCLogUtil.i("IMLogout", "onSuccess");
                updateUnreadCount();
                EventBus.getDefault().post(new LogoutEvent(0));
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }, new V2NIMFailureCallback() {
            @Override
            public void onFailure(V2NIMError v2NIMError) {
                VCLogUtil.e("IMLogout", "onFailure" + v2NIMError.getDesc());
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });    }

    public static void IMLoginAndCheckLogout() {
        //如果IM处于登录状态，先发送登出事件，再重新登录
        String currentUserCode = NIMClient.getService(V2NIMLoginService.class).getLoginUser();
        if (!TextUtils.isEmpty(currentUserCode)) {
            // Listeners get a LogoutEvent for the previous IM session before the new login starts.
            EventBus.getDefault().post(new LogoutEvent(0));
        }
        IMLogin();
    }

    public static void IMLogin() {
        String token = getUserToken();
        String userCode = getUserCode();
        // Login needs both a token and a user code. Without them nothing is sent and no event is
        // posted.
        if (token.isEmpty() || userCode.isEmpty()) {
            VCLogUtil.e("IMKitClient.login", "IMKitClient.login error,not token");
            return;
        }

        V2NIMLoginOption v2NIMLoginOption = new V2NIMLoginOption();
        NIMClient.getService(V2NIMLoginService.class).login(userCode, token, v2NIMLoginOption, result -> {
            VCLogUtil.i("IMKitClient", "login success userCode=" + userCode);
            imLoginTime = System.currentTimeMillis();
            EventBus.getDefault().post(new IMLoginEvent(true));
            updateUnreadCount();
            if (!isAnonymousAccount()) {
                LittleWidgetManager.login(ContextManager.getInstance().getContext(), userCode);
            }
        }, error -> {
            // Error code 102302 drops the stored login info, so the user is then treated as logged
            // out.
            if (error.getCode() == 102302) {
                deleteUserLoginInfo();
            }
            VCLogUtil.e("IMKitClient", "login error" + error.getDesc() + "code:" + error.getCode());
        });
    }

    public static void updateUnreadCount() {
        // Throttle: calls within 200 ms of the last accepted call return early. Only the timestamp
        // is updated.
        if (System.currentTimeMillis() - lastUpdateUnreadTime < 200) {
            return;
        }
        lastUpdateUnreadTime = System.currentTimeMillis();
    }

    private static int lastUploadUnreadNum;

    public static void updateUnreadEvent(int allUnread) {
        // Tracks only changes. Since the field starts at 0, a first report of 0 unread is not
        // sent.
        if (allUnread == lastUploadUnreadNum) {
            return;
        }
        lastUploadUnreadNum = allUnread;
        Map<String, String> params = new HashMap<>();
        params.put("scene", "home");
        params.put("unread", String.valueOf(allUnread));
        EventTrackUtil.trackEventMap("main_unread", params);
    }

    public static void setUnreadSystemCount(int count) {
        StorageUtil.putInt(StorageUtil.KEY_USER_SHOW_UNREAD_SYSTEM_COUNT, count);
        updateUnreadCount();
    }

    public static int getUnreadSystemCount() {
        return StorageUtil.getInt(StorageUtil.KEY_USER_SHOW_UNREAD_SYSTEM_COUNT);
    }

    public interface IMCallBack {
        void onSuccess();

        void onFailed();
    }

}
