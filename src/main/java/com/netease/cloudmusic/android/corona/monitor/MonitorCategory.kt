/*
 * String constants naming the two monitoring categories, grouped under an annotation class.
 */
package com.netease.cloudmusic.android.corona.monitor

internal annotation class MonitorCategory {
    companion object {
        const val ERROR: String = "Error"
        const val PERF: String = "Perf"
    }
}
