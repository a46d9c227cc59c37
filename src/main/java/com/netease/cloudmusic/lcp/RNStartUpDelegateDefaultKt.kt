/*
 * Tags a metrics map and sends it straight to the RN log service, and closes Module and Stage
 * timing spans once each. Closing a span records its raw duration and, through realDuring, the
 * part that falls after foregroundStartTime.
 */
@file:JvmName("RNStartUpDelegateDefaultKt")

package com.netease.cloudmusic.lcp

import com.netease.cloudmusic.reactnative.service.RNLogService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

fun logPerf(
    name: String,
    mspm: String,
    dataMap: HashMap<String, Any>,
    type: String,
    sampleRate: Double
) {
    // Mutates the caller's map in place; these four keys overwrite any values already there.
    dataMap["action"] = "mobile_monitor"
    dataMap["mspm"] = mspm
    dataMap["type"] = type
    dataMap["category"] = "Perf"
    // 直接上传
    val rnLogService = RNServiceCenter.get(RNLogService::class.java)
    // If no RNLogService is registered, the data is dropped without error.
    rnLogService?.onLcpInfo(name, dataMap)
}

fun Module.end(realEndTime: Long?, foregroundStartTime: Long = -1): String {
    // A span is ended once endTime is at least startTime, so a repeat call returns "" and keeps
    // the first timing.
    if (isEnd()) return ""

    this.endTime = realEndTime ?: System.currentTimeMillis()
    // Clamped at 0, so an end time before the start gives 0 rather than a negative duration.
    this.during = Math.max(this.endTime - this.startTime, 0)
    this.realDuring = realDuring(this.during, this.startTime, this.endTime, foregroundStartTime)
    this.foregroundStartTime = foregroundStartTime
    return this.name
}

fun Module.isEnd(): Boolean {
    return this.endTime >= this.startTime
}


fun Stage.end(realEndTime: Long?, foregroundStartTime: Long = -1) {
    if (this.endTime >= this.startTime) {
        return
    }
    this.endTime = realEndTime ?: System.currentTimeMillis()
    this.during = Math.max(this.endTime - this.startTime, 0)
    this.realDuring = realDuring(this.during, this.startTime, this.endTime, foregroundStartTime)
    this.foregroundStartTime = foregroundStartTime
}


fun Stage.setModuleList(list: List<Module>) {
    list.forEach { this.module.add(it) }
}

/**
 * Counts only the time after foreground began: start 100, end 500, foreground 300 gives 200;
 * foreground at or below 100 (including the default -1) gives during; at or above 500 gives 0.
 */
fun realDuring(during: Long, startTime: Long, endTime: Long, foregroundStartTime: Long = -1): Long {
    return when {
        foregroundStartTime >= endTime -> 0
        foregroundStartTime <= startTime -> during
        else -> endTime - foregroundStartTime
    }
}

const val MONITOR_COMMON_VALUE_MSPM = "NativeApplication"
const val MONITOR_TYPE_VALUE_COLD_BOOT = "coldBoot"
const val MONITOR_SAMPLE_NAME_COLD_BOOT = "PerfMonitor.ColdBoot"
