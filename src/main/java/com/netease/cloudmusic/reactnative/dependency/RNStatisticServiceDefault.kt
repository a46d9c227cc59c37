/*
 * Writes debug-only logs to Logcat: each method returns at once unless isAppDebug() is true, so
 * nothing is logged outside debug.
 */
package com.netease.cloudmusic.reactnative.dependency

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.isAppDebug

open class RNStatisticServiceDefault : RNStatisticService {

    override fun logDebugInfo(bizName: String, sampleRate: Double, level: MonitorLevel, vararg tags: Any?) {
        if (!isAppDebug())
            return
        val jsonObject = JSONObject()
        var i = 0
        // Tags are read as alternating key and value, with keys turned to text by toString: ("a",
        // 1, "b", "x") gives {"a":1,"b":"x"}. sampleRate is not used here.
        while (i < tags.size) {
            jsonObject[tags[i].toString()] = tags[i + 1]
            i += 2
        }
        // Levels other than INFO, WARN and ERROR are logged at info.
        when (level) {
            MonitorLevel.INFO -> Log.i(bizName, jsonObject.toString())
            MonitorLevel.WARN -> Log.w(bizName, jsonObject.toString())
            MonitorLevel.ERROR -> Log.e(bizName, jsonObject.toString())
            else -> Log.i(bizName, jsonObject.toString())

        }


    }

    override fun logMonitor(jsonObject: JSONObject) {
        if (!isAppDebug()) {
            return
        }
        Log.i("RN_monitor", jsonObject.toString())
    }

    override fun logDebugOnly(tag: String, log: String) {
        if (!isAppDebug())
            return
        Log.d(tag, log)
    }
}
