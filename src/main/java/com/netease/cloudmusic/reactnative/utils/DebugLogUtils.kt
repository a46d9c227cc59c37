/*
 * Logs at debug level only while isAppDebug is true, and logs a null message as "null".
 */
package com.netease.cloudmusic.reactnative.utils

import android.util.Log

class DebugLogUtils {
    companion object {
        fun log(tag: String?, msg: Any?) {
            if (isAppDebug()) {
                Log.d(tag, msg?.toString() ?: "null")
            }
        }
    }
}
