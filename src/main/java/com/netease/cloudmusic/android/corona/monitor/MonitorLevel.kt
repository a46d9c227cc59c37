/*
 * Lowercase severity level strings, grouped under an annotation class.
 */
package com.netease.cloudmusic.android.corona.monitor

internal annotation class MonitorLevel {
    companion object {
        const val INFO = "info"
        const val WARN = "warn"
        const val ERROR = "error"
    }
}
