/*
 * String constants naming the error report types: active use, ANR, slow method, crash, and an
 * undefined fallback.
 */
package com.netease.cloudmusic.android.corona.monitor

internal annotation class MonitorErrorType {
    companion object {
        const val ACTIVE = "Active"
        const val ANR = "ANR"
        const val SLOW_METHOD = "SlowMethod"
        const val CRASH = "Crash"
        const val UNDEFINE = "Undefine"
    }
}
