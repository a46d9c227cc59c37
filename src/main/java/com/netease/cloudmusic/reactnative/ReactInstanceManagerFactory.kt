/*
 * Loads a React Native bundle by the name in bundleName and returns a ReactInstanceManagerWrapper
 * for it through a callback. create logs the start, records the time and asks RNBundleLoader for
 * the bundle. The loader callback either retries or passes a usable bundle to
 * getReactInstanceManagerWrapper. That method reports once a React context exists, or waits for
 * one to be created.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService

class ReactInstanceManagerFactory {
    /**
     * Set only in create, so the render time logged later spans the whole load, including every
     * retry and context creation.
     */
    private var loadStartTime = 0L

    var nativeExceptionHandler: ((Exception) -> Unit)? = null

    /**
     * Must be set before create, since every load, retry and log call reads it.
     */
    var bundleName = ""

    fun create(context: Context, callback: ((wrapper: ReactInstanceManagerWrapper?, bundleMeta: BundleMetaInfo?, errorCode: Int, msg: String) -> Unit)?) {
        RNStatisticUtils.logStart(bundleName, "")
        loadStartTime = System.currentTimeMillis()
        // Shared by every run of the callback object below, because that same object is passed
        // back to startBundle on each retry.
        var retryCount = 0
        val bundleLoaderCallback = object : ((BundleMetaInfo?, Int) -> Unit) {
            override fun invoke(bundle: BundleMetaInfo?, errorCode: Int) {
                // A bundle is used only when it is non-null, not demoted and came with error code
                // 0.
                if (errorCode == 0 && bundle != null && !bundle.isDemote) {
                    getReactInstanceManagerWrapper(bundle, errorCode, callback)
                } else {
                    // reload the bundle up to 3 times before reporting the failure
                    if (retryCount < 3) {
                        retryCount++
                        RNBundleLoader.startBundle(context, bundleName, null, this)
                    } else {
                        var code = errorCode
                        // A null bundle, or a demoted one with no loader error, is reported as code 7.
                        if (bundle == null || code == 0) {
                            code = 7
                        }
                        // retryCount is always 3 when this message is built.
                        val demotedTips = "Error: demoted. RetryCount: $retryCount"
                        RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(bundleName, 1.0, MonitorLevel.WARN, "msg", demotedTips, "code", code)
                        callback?.invoke(null, bundle, code, demotedTips)
                    }
                }
            }
        }
        RNBundleLoader.startBundle(context, bundleName, null, bundleLoaderCallback)
    }

    internal fun getReactInstanceManagerWrapper(
        bundle: BundleMetaInfo,
        errorCode: Int,
        callback: ((wrapper: ReactInstanceManagerWrapper?, bundleMeta: BundleMetaInfo?, errorCode: Int, msg: String) -> Unit)?
    ) {
        val wrapper = RNContainerManager.get(bundle, nativeExceptionHandler, false)
        if (wrapper == null) {
            // Code 8 means RNContainerManager gave no wrapper; the bundle is still passed back to
            // the caller.
            callback?.invoke(null, bundle, 8, "Error, factory not init")
            return
        }
        // Starts building the context only if that has not begun; otherwise it just waits for the
        // one under way.
        if (!wrapper.hasStartedCreatingInitialContext()) {
            wrapper.createReactContextInBackground()
        }
        val context = wrapper.getReactInstanceManager().currentReactContext
        if (context != null) {
            val renderEnd = System.currentTimeMillis() - loadStartTime
            RNStatisticUtils.logRenderEnd(bundleName, "", renderEnd, 0, renderEnd, false, bundle.version, false)
            callback?.invoke(wrapper, bundle, errorCode, "")
        } else {
            // Runs once the context is created, with the same render log and callback as the
            // branch above.
            wrapper.addReactInstanceEventListener {
                val renderEnd = System.currentTimeMillis() - loadStartTime
                RNStatisticUtils.logRenderEnd(bundleName, "", renderEnd, 0, renderEnd, false, bundle.version, false)
                callback?.invoke(wrapper, bundle, errorCode, "")
            }
        }
    }
}
