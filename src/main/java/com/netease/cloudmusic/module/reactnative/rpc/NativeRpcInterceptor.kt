/*
 * Inspects a NativeRpcMessage and reports its outcome through the callback.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

interface NativeRpcInterceptor {
    fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback)
}
