// Stand-in for the maker's UI-kit log (not served): writes to logcat.
package com.netease.yunxin.kit.alog;

import android.util.Log;

public final class ALog {
    private static final String DEFAULT_TAG = "ALog";

    private ALog() {
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** module: the kit part that logs, put before the message. */
    public static void d(String module, String tag, String msg) {
        Log.d(tag, "[" + module + "] " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
