/*
 * Reports uncaught JS exceptions from an engine to the statistics service at error level, tagged
 * with the bundle's module name, version and URL.
 */
package com.netease.cloudmusic.reactnative.engine

import com.facebook.react.bridge.JSExceptionHandler
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import java.io.PrintWriter
import java.io.StringWriter

class ReportJSExceptionHandler(type: Int, private val bundleInfo: BundleMetaInfo?) : JSExceptionHandler {

    // type 3 is the light engine
    private val name: String = if (type == 3)
        "LightEngineJSException" else "JSKernelJSException"

    override fun handleException(e: Exception?) {
        // Despite its name, this holds the full printed stack trace; a null exception gives an
        // empty string.
        val className = if (e != null) {
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
            sw.toString()
        } else ""

        // If no RNStatisticService is registered, the exception is dropped without any report, and
        // missing bundle fields are sent as empty strings.
        RNServiceCenter.get(RNStatisticService::class.java)?.apply {
            logDebugInfo(
                    name,
                    1.0,
                    MonitorLevel.ERROR,
                    "bundle", bundleInfo?.moduleName ?: "",
                    "version", bundleInfo?.version ?: "",
                    "url", bundleInfo?.fullUrl ?: "",
                    "error", className
            )
        }
    }

}
