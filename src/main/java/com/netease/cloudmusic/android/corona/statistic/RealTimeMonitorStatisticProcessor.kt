/*
 * Builds error-log bodies and posts them to the collector's errorlog endpoint. generateLogBody
 * wraps the caller's props with device, user, version and time fields into a JSON string.
 * uploadLogAsync posts that string on an IO coroutine and reports the outcome to the callback,
 * counting success only when the reply is JSON whose "code" is 200.
 */
package com.netease.cloudmusic.android.corona.statistic

import com.netease.cloudmusic.android.corona.INetworkClient
import com.netease.cloudmusic.android.corona.monitor.AppInfo
import com.netease.cloudmusic.android.corona.util.CoronaUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// the collector host comes from the "collector.url" setting when one is given
val UPLOAD_URL: String
    get() = System.getProperty("collector.url", "https://collector.example") + "/g/corona-log-receiver/api/errorlog/upload"

class RealTimeMonitorStatisticProcessor(private val networkClient: INetworkClient) : StatisticProcessor {

    @Throws(IOException::class)
    private fun getCompressFileData(logBody: String) = ByteArrayOutputStream().use { baos ->
        ZipOutputStream(baos).use { zos ->
            zos.putNextEntry(ZipEntry(System.nanoTime().toString()))
            zos.write(logBody.toByteArray())
            zos.closeEntry()
        }
        baos.toByteArray()
    }

    override fun generateLogBody(action: String, json: JSONObject, appInfo: AppInfo, otherAppendLogInfo: Map<String, *>) = JSONObject().apply {
            // A blank deviceId leaves the key out instead of sending an empty value.
            if (appInfo.deviceId.isNotBlank()) {
                put("deviceId", appInfo.deviceId)
            }
            put("userId", appInfo.userId)
            put("appVer", appInfo.appVersion)
            put("os", "android")
            put("osver", CoronaUtils.getOSVersion())
            // This is whole seconds as a number, unlike the string logtime in the activation
            // record.
            put("logtime", System.currentTimeMillis() / 1000)
            put("action", action)
            put("props", json)
        }.toString()

    override fun uploadLogAsync(action: String, logBody: String?, callback: StatisticResultCallback) {
        // A null body fails at once on the caller's thread, with no network call.
        if (logBody == null) {
            callback.failure(action, logBody, "logBody null")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                CoronaUtils.log("Corona", "url $UPLOAD_URL, logBody $logBody")
                val resultBody = networkClient.post(UPLOAD_URL, logBody)
                // A null or blank reply fails with a fixed message; a reply that is not JSON or
                // lacks an integer "code" throws and lands in the catch below.
                if (!resultBody.isNullOrBlank() && JSONObject(resultBody).getInt("code") == 200) {
                    callback.success(action, logBody)
                } else {
                    callback.failure(action, logBody, "message upload failed")
                }
            } catch (e: Exception) {
                callback.failure(action, logBody, e.message ?: "")
                e.printStackTrace()
            }
        }
    }
}
