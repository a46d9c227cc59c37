/*
 * Handles exceptions raised for a loaded bundle. With bundle info present, a non-soft exception
 * deletes the bundle's cached meta info, and every exception is logged with its stack trace and
 * load URL. Without bundle info, the trace goes to the statistic service as error-level debug info
 * instead. Last, the exception reaches the native handler unless it is a SoftJavascriptException
 * and interception is on. setModule lets one instance be pointed at another bundle and handler
 * after construction.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.common.SoftJavascriptException
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.commonmodules.RNPreference
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import java.io.PrintWriter
import java.io.StringWriter

class NativeModuleCallExceptionHandlerWrapper(
    private var mBundleInfo: BundleMetaInfo? = null,
    private var mNativeExceptionHandler: ((Exception) -> Unit)? = null
) : JSExceptionHandler {

    /**
     * Defaults to true, so soft JS exceptions are kept from the native handler unless setModule or
     * a caller turns this off.
     */
    public var mInterceptSoftException = true

    fun setModule(
        bundle: BundleMetaInfo?,
        nativeExceptionHandler: ((Exception) -> Unit)?,
        interceptSoftException: Boolean = true
    ) {
        this.mBundleInfo = bundle
        this.mNativeExceptionHandler = nativeExceptionHandler
        this.mInterceptSoftException = interceptSoftException
    }


    override fun handleException(e: Exception) {
        e.printStackTrace()
        val isSoft = e is SoftJavascriptException
        val sw = StringWriter()
        e.printStackTrace(PrintWriter(sw))
        // Cached meta info is deleted only for non-soft exceptions and only when the bundle has an
        // id; soft exceptions are logged but keep the cache.
        mBundleInfo?.let {
            if (!isSoft) {
                if (it.id != null) {
                    BundleCacheUtils.deleteBundleMetaInfo(it.id, it.moduleName, "exception")
                }
            }

            // Prefers the router URL held in RNContainerManager, then the "loadUrl" preference,
            // and falls back to an empty string.
            val loadUrl = RNContainerManager.tempStoreRouterUrl
                ?: RNPreference.getPreference().getString("loadUrl", "")
            RNStatisticUtils.logException(
                it.moduleName,
                sw.toString(),
                it.fullUrl ?: "",
                it.version,
                loadUrl
            )
        }
        if (mBundleInfo == null) {
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(
                "ReactInstanceManagerException",
                1.0,
                MonitorLevel.ERROR,
                "trace",
                sw.toString()
            )
        }
        // Example: a SoftJavascriptException with interception left true stops here. The same
        // exception with interception false, or any other exception, goes to
        // mNativeExceptionHandler when one is set.
        if (isSoft && mInterceptSoftException) {
        } else {
            mNativeExceptionHandler?.invoke(e)
        }
    }
}
