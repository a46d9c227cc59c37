/*
 * Sends one activation record to the collector. report starts a coroutine in GlobalScope and takes
 * the reporter's own lock, so calls on one instance post one at a time; it stores the latest
 * AppInfo, then reportInner builds the JSON from AppInfo and device fields and posts it. Any
 * failure, including a JSON error, is printed and is not passed back to the caller.
 */
package com.netease.cloudmusic.android.corona.statistic

import com.netease.cloudmusic.android.corona.INetworkClient
import com.netease.cloudmusic.android.corona.monitor.AppInfo
import com.netease.cloudmusic.android.corona.monitor.MONITOR_COMMON_ACTIVE_APP_VERSION
import com.netease.cloudmusic.android.corona.monitor.MONITOR_COMMON_KEY_MSPM
import com.netease.cloudmusic.android.corona.monitor.MONITOR_COMMON_VALUE_MSPM
import com.netease.cloudmusic.android.corona.util.CoronaUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

internal class ActiveReporter {
    private var appInfo: AppInfo? = null

    fun report(info: AppInfo, networkClient: INetworkClient) {
        GlobalScope.launch {
            // The lock is held across the blocking network post, so a second report waits on its
            // worker thread until the first post returns.
            synchronized(this@ActiveReporter) {
                this@ActiveReporter.appInfo = info
                reportInner(info, networkClient)
            }
        }
    }

    private fun reportInner(appInfo: AppInfo, networkClient: INetworkClient) {
        try {
            networkClient.post(System.getProperty("collector.url", "https://collector.example") + "/g/corona-log-receiver/api/activeclient/upload", getContent(appInfo))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun getContent(appInfo: AppInfo) = JSONObject().apply {
        put("deviceId", appInfo.deviceId)
        put("userId", appInfo.userId)
        put("appver", appInfo.appVersion)
        put("os", "android")
        put("osver", CoronaUtils.getOSVersion())
        // This is whole seconds since the epoch as a string; for example, 1700000000123 ms becomes
        // "1700000000".
        put("logtime", (System.currentTimeMillis() / 1000).toString())
        put("action", "activeclient")
        put("props", JSONObject().apply {
            // The full version joins appVersion and builderVer with a dot; for example, "8.0" and
            // "123" give "8.0.123".
            put(MONITOR_COMMON_ACTIVE_APP_VERSION, appInfo.appVersion + "." + appInfo.builderVer)
            put("buildver", appInfo.builderVer)
            put("appname", appInfo.appName)
            put("_model", CoronaUtils.mobileName)
            put("_osName", "android")
            put("_brand", CoronaUtils.mobileBrand)
            put(MONITOR_COMMON_KEY_MSPM, MONITOR_COMMON_VALUE_MSPM)
            put("_appChannel", appInfo.channel)
            put("env", if (CoronaUtils.isAppDebug) "debug" else "prod")
        })
    }.toString()
}
