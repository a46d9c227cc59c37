// Stand-in for the maker's UI-kit utilities (not served): the application context the kit works with,
// set once at start (IMKitClient.init).
package com.netease.yunxin.kit.common.utils;

import android.content.Context;

public final class XKitUtils {
    private static Context applicationContext;

    private XKitUtils() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
