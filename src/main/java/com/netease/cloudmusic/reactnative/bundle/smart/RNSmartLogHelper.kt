/*
 * Writes smart bundle messages to logcat under the RNSmartBundle tag, only while isAppDebug()
 * returns true.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import android.util.Log
import com.netease.cloudmusic.reactnative.utils.isAppDebug

class RNSmartLogHelper {

    companion object {
        private const val TAG = "RNSmartBundle"

        fun debugLog(message: String) {
            if (isAppDebug()) {
                Log.i(TAG, message)
            }
        }
    }
}
