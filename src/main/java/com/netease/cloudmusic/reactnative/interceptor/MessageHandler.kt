/*
 * Shows each RPC message to an optional handler as it passes through, without changing the message
 * or stopping it.
 */
package com.netease.cloudmusic.reactnative.interceptor

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import java.lang.ref.WeakReference

class MessageHandler(handler: ((message: NativeRpcMessage) -> Unit)?) : NativeRpcInterceptor {

    /**
     * Held weakly so this interceptor does not keep the handler alive; once the handler is gone,
     * messages pass through unobserved.
     */
    private val weakHandler = WeakReference(handler)

    override fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback) {
        weakHandler.get()?.invoke(message)
        callback.onNext()
    }

}
