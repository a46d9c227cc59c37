/*
 * Answers two "router" RPC methods for one React Native component on behalf of an RNHost. For
 * getFullPath it writes the host's computed path into the params, but only when the requested
 * component matches this instance. For setSubPath it passes the data-report child page oid to
 * host.initFpsExtra. Every message then continues down the chain.
 */
package com.netease.cloudmusic.reactnative.interceptor

import android.os.Bundle
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.datareport.operator.DataReport
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import com.netease.cloudmusic.reactnative.RNHost
import java.lang.ref.WeakReference

class RouterRpcInterceptor(
    val componentName: String,
    val initialProperties: Bundle?,
    host: RNHost
) : NativeRpcInterceptor {

    /**
     * Weak so this interceptor does not keep the host alive.
     */
    private val hostRef: WeakReference<RNHost> = WeakReference(host)

    override fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback) {
        val host = hostRef.get()
        // If the host is gone, all handling is skipped but the chain still continues.
        if (host == null) {
            callback.onNext()
            return
        }
        if (message.module == "router") {
            when (message.method) {
                "getFullPath" -> {
                    val cn = message.params.optString("componentName")
                    // A message that names another component gets no fullPath from this instance.
                    if (componentName == cn) {
                        message.params.put("fullPath", host.path(initialProperties, cn))
                    }
                }
                "setSubPath" -> {
                    val patchPath = DataReport.getInstance().childPageOid
                    // An empty oid is treated like null, so the host is not updated.
                    if (patchPath != null && patchPath.isNotEmpty()) {
                        host.initFpsExtra(patchPath)
                    }
                }
            }
        }
        callback.onNext()
    }

}
