/*
 * String constants naming performance measurements: frame rate, cold boot time and page start
 * time.
 */
package com.netease.cloudmusic.android.corona.monitor

internal annotation class MonitorPerfType {
    companion object {
        const val FPS: String = "FPS"
        const val COLD_BOOT: String = "ColdBoot"
        const val PAGE_START_TIME: String = "PageStartTime"
    }
}
