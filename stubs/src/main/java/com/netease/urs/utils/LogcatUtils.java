// Stand-in for the maker's URS sign-in SDK (not served): its logcat logger.
package com.netease.urs.utils;

import android.util.Log;

public final class LogcatUtils {
    private static final String TAG = "URS";

    private LogcatUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + "-" + tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
