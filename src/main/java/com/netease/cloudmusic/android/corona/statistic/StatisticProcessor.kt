/*
 * This is the two-step contract the stub drives: build a log body string, then upload it and
 * report the outcome through the callback.
 */
package com.netease.cloudmusic.android.corona.statistic

import com.netease.cloudmusic.android.corona.monitor.AppInfo
import org.json.JSONObject

interface StatisticProcessor {
    fun generateLogBody(action: String, json: JSONObject, appInfo: AppInfo, otherAppendLogInfo: Map<String, *>): String

    fun uploadLogAsync(action: String, logBody: String?, callback: StatisticResultCallback)
}
