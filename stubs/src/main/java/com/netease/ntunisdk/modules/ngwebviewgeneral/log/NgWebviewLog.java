// Stand-in for the maker's UniSDK (not served): the web-view module's logger; debug and info lines only
// while isDebug is set.
package com.netease.ntunisdk.modules.ngwebviewgeneral.log;

import android.util.Log;

public final class NgWebviewLog {
    public static boolean isDebug = false;

    private NgWebviewLog() {
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
