package com.selritia.virtualcharacter.utils;

import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

/**
 * Ties the analytics SDK (registered by InitUtil, opened per activity by AppStateManager) to the
 * user when the main screen opens, so its events carry the user id.
 */
public class EventTrackInitUtil {
    public static void registerSDK(MainActivity activity) {
        if (!AppInfoUtil.isAgreePrivacy() || !UserInfoUtil.isLoginIncludeAnonymous()) {
            return;
        }
        EventTrackUtil.setTrackUserId(UserInfoUtil.getUserId());
    }
}
