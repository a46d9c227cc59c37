package com.netease.cloudmusic.android.corona.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ContextUtils {

    /**
     * True when the app is built debuggable. A null context counts as a release build.
     */
    public static boolean isAppDebug(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
