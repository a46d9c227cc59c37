/*
 * Adds the route source, user id, device id and an anonymous flag to an event map, logs it and
 * sends it through DATracker. It also passes a login user id to EventStatisManager. Both methods
 * catch every Exception and only log it, so a tracking failure never reaches the caller.
 */
package com.selritia.virtualcharacter.vchar_common.event_track;

import android.util.Log;

import com.netease.eventstatis.EventStatisManager;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.cydanex.mobidroid.DATracker;

import java.util.Map;

/**
 * 日志上报方法的封装
 */
public class EventTrackUtil {

    /**
     * params is changed in place. A null or read-only map makes the first put throw, and the catch
     * below then drops the whole event.
     */
    public static void trackEventMap(String code, Map<String, String> params) {
        try {
            // source is the "|"-joined stack of route paths, e.g. "home|chatDetail". characterId
            // is added only when any of those paths contains "chatDetail".
            String source = RouterRecordManager.getInstance().getSource();
            params.put("source", source);
            params.put("userId", UserInfoUtil.getUserId());
            if (source.contains("chatDetail")) {
                params.put("characterId", CharacterInfoManager.getInstance().getCurrentCharacterId());
            }
            // The key is only ever set to "true". For a non-anonymous account it is absent, never
            // "false".
            if (UserInfoUtil.isAnonymousAccount()) {
                params.put("isAnonymous", "true");
            }
            params.put("deviceId", StorageUtil.getString(StorageUtil.KEY_DEVICE_ID));
            Log.i("EventTrackUtil","code=" + code +  params);
            DATracker.getInstance().trackEvent(code, params);
        } catch (Exception e) {
            Log.e("EventTrackUtil","trackEventMap: " + e.getMessage());
        }
    }

    public static void setTrackUserId(String userId) {
        try {
            EventStatisManager.loginUser(userId);
        } catch (Exception e) {
            Log.e("EventTrackUtil", e.getMessage());
        }
    }
}
