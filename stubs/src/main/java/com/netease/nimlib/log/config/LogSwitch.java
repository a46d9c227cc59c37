// Stand-in for the maker's IM SDK internals (not served): whether verbose SDK logs are on; follows the log level
// set for the tag "NIM" (adb shell setprop log.tag.NIM DEBUG).
package com.netease.nimlib.log.config;

import android.util.Log;

public final class LogSwitch {
    private LogSwitch() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("NIM", Log.DEBUG);
    }
}
