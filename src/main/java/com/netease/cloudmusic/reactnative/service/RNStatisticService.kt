/*
 * Logging and monitoring contract. initMonitor and logDebugOnly default to no-ops, while
 * logDebugInfo, with its sample rate, and logMonitor must be implemented.
 */
package com.netease.cloudmusic.reactnative.service

import com.alibaba.fastjson.JSONObject

interface RNStatisticService : RNService {
    fun initMonitor() {}

    fun logDebugOnly(tag: String, log: String) {}

    fun logDebugInfo(
        bizName: String,
        sampleRate: Double,
        level: MonitorLevel,
        vararg tags: Any?
    )

    fun logMonitor(jsonObject: JSONObject)
}
