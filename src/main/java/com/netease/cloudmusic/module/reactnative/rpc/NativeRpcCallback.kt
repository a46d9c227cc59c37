/*
 * Lets an interceptor report continuing, an error code, or a completed message.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

interface NativeRpcCallback {
    fun onNext()

    fun onError(code: Int)

    fun onComplete(message: NativeRpcMessage)
}
