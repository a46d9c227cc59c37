/*
 * Wraps a JSC executor. Construction links a bridge to the delegator, then creates and initializes
 * the executor, and logs start and render-end statistics when a bundle is given. Script errors
 * raised through the bridge either drop the bundle's cached meta info and log an exception, or,
 * with no bundle, log an error-level debug entry. The eval method returns false while the executor
 * id is 0, and destroy releases the executor by that id.
 */
package com.netease.cloudmusic.js

import com.netease.cloudmusic.jscruntime.IJSIDelegator
import com.netease.cloudmusic.jscruntime.JSCExecutor
import com.netease.cloudmusic.jscruntime.JavaToJSBridge
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService

class JSExecutorManager @JvmOverloads constructor(delegator: IJSIDelegator, bundle: BundleMetaInfo? = null) {
    private val jsExecutor: JSCExecutor

    init {
        if (bundle != null) {
            RNStatisticUtils.logStart(bundle.moduleName, bundle.fullUrl ?: "")
        }
        val bridge = JavaToJSBridge(delegator)
        // The handler captures the bundle, so errors are reported against the bundle this manager
        // was built with.
        bridge.setExceptionHandler { message ->
            if (bundle != null) {
                BundleCacheUtils.deleteBundleMetaInfo(bundle.id, bundle.moduleName, "exception")
                RNStatisticUtils.logException(bundle.moduleName, message.toString(), bundle.fullUrl ?: "", bundle.version, "")
            } else {
                RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo("JSExecutorException", 1.0, MonitorLevel.ERROR, "trace", message.toString())
            }
        }
        jsExecutor = JSCExecutor()
        // The id returned by init is stored on the executor, and isInitSuc, eval and destroy all
        // pass that id back in.
        jsExecutor.setJSCId(jsExecutor.init(bridge))
        if (bundle != null) {
            RNStatisticUtils.logRenderEnd(bundle.moduleName, bundle.fullUrl ?: "", 0L, 0L, 0L, false, bundle.version)
        }
    }

    /**
     * Needs both a nonzero id and the runtime's confirmation that an executor with that id exists.
     */
    fun isInitSuc(): Boolean = jsExecutor.jscId != 0L && jsExecutor.isCreated(jsExecutor.jscId)

    /**
     * Returns false without running the script when the stored id is 0.
     */
    fun eval(script: String): Boolean = if (jsExecutor.getJSCId() == 0L)
        false
    else
        jsExecutor.eval(script, jsExecutor.jscId)

    fun destroy() {
        jsExecutor.release(jsExecutor.jscId)
    }
}
