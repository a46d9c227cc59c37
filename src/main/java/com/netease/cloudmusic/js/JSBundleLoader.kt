/*
 * Fetches a React Native bundle's meta info through RNBundleLoader, retrying when a load reports a
 * nonzero code, no meta info or a demoted bundle. The nested callback is passed as the completion
 * for each start, so every retry reenters it and they all share one counter. Once retries run out,
 * the failure is logged as a warning and handed to the caller. A companion helper reads a bundle's
 * script file as text.
 */
package com.netease.cloudmusic.js

import android.content.Context
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.RNBundleLoader
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import java.io.File

class JSBundleLoader {
    fun getJSBundle(context: Context, bundleName: String, onResultCallback: ((BundleMetaInfo?, Int, String) -> Unit)?) {
        // retries are counted per request
        var retryCount = 0
        fun getMetaInfoCallback(virtualMetaInfo: BundleMetaInfo?, code: Int) {
            var errString = ""
            var errCode = code
            // Missing meta info counts as demoted, so a null result is always retried.
            val isDemote = virtualMetaInfo?.isDemote ?: true
            if (code != 0 || virtualMetaInfo == null || isDemote) {
                // The counter starts at 0, so up to 3 retries run, which makes at most 4 starts
                // per request.
                if (retryCount < 3) {
                    retryCount++
                    RNBundleLoader.startBundle(context, bundleName, null, ::getMetaInfoCallback)
                } else {
                    // A null result reports code 7; otherwise the code from the last attempt is
                    // kept.
                    errCode = if (virtualMetaInfo == null) 7 else errCode
                    errString = "Error: demoted. RetryCount: $retryCount"
                    RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(bundleName, 1.00, MonitorLevel.WARN, "msg", errString, "code", errCode)
                    onResultCallback?.invoke(virtualMetaInfo, errCode, errString)
                }
            } else {
                onResultCallback?.invoke(virtualMetaInfo, code, "")
            }
        }
        RNBundleLoader.startBundle(context, bundleName, null, ::getMetaInfoCallback)
    }

    companion object {
        /**
         * Reads the whole file at once on the calling thread; File.readText throws if the file
         * cannot be read.
         */
        fun getJSScriptStr(bundle: BundleMetaInfo): String {
            val f = File(BundleUtils.getBundleFile(bundle))
            return f.readText()
        }
    }
}
