/*
 * Queues each log request onto one dedicated "MonitorStatistic" thread. There the configured
 * processor turns the action and props into a body, the interceptor may veto it, and the processor
 * then uploads it asynchronously.
 */
package com.netease.cloudmusic.android.corona.statistic

import com.netease.cloudmusic.android.corona.monitor.AppInfo
import com.netease.cloudmusic.android.corona.util.CoronaUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import org.json.JSONObject

internal class MonitorStatisticStub(private val monitorConfiguration: MonitorStatisticConfiguration) {

    private val mDispatcher: ExecutorService = Executors.newSingleThreadExecutor(ThreadFactory { r -> Thread(r, "MonitorStatistic") })

    fun logJSON(action: String, json: JSONObject, appInfo: AppInfo, resultCallback: StatisticResultCallback) {
        submitSafely(Runnable {
            // With no processor configured, the body is null and no upload follows; the callback
            // is then called only if the interceptor rejects the request.
            val logBody = monitorConfiguration.processor?.generateLogBody(action, json, appInfo, emptyMap<String, Any>())
            uploadLog(action, logBody, resultCallback)
        })
    }

    private fun uploadLog(action: String, logBody: String?, resultCallback: StatisticResultCallback) {
        CoronaUtils.log(FILTER_TAG, "action=$action, log=$logBody")
        val interceptor = monitorConfiguration.interceptor
        if (interceptor?.intercept() == true) {
            resultCallback.failure(action, logBody, "interceptor reject")
            return
        }
        monitorConfiguration.processor?.uploadLogAsync(action, logBody, resultCallback)
    }

    private fun submitSafely(runnable: Runnable) {
        // Once the executor is shut down, the request is dropped and its callback never runs.
        if (mDispatcher.isTerminated || mDispatcher.isShutdown) {
            return
        }
        mDispatcher.submit(runnable)
    }

    companion object {
        private const val FILTER_TAG = "Corona"
    }

}
