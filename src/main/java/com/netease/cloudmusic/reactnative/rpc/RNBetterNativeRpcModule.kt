/*
 * React Native RPC module that routes each incoming message through a chain of registered
 * interceptors before handing it to the inherited dispatcher. Interceptors are held in one
 * RNChainedInterceptor, and dispatchRpcMessage starts the chain. An error code from any
 * interceptor becomes a configError result sent back via callbackRpcResult, while completion
 * forwards the message to mDispatcher keyed by its module. Destroying the activity clears every
 * interceptor, so they must be registered again afterwards.
 */
package com.netease.cloudmusic.reactnative.rpc

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.module.reactnative.rpc.IBetterNativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor

@Suppress("unused")
class RNBetterNativeRpcModule(reactContext: ReactApplicationContext) : RNNativeRpcModule(reactContext), IBetterNativeRpcModule {

    private val chainedInterceptor = RNChainedInterceptor()

    override fun addInterceptor(interceptor: NativeRpcInterceptor) {
        chainedInterceptor.addInterceptor(interceptor)
    }

    override fun addInterceptors(interceptors: List<NativeRpcInterceptor>) {
        chainedInterceptor.addInterceptors(interceptors)
    }

    override fun dispatchRpcMessage(message: NativeRpcMessage) {
        this.innerInterceptRpcMessage(message)
    }

    private fun innerInterceptRpcMessage(msg: NativeRpcMessage) {
        chainedInterceptor.dispatch(msg, object : NativeRpcCallback {
            override fun onError(code: Int) {
                this@RNBetterNativeRpcModule.callbackRpcResult(
                    NativeRpcResult.configError(
                        msg,
                        code
                    )
                )
            }

            override fun onComplete(message: NativeRpcMessage) {
                // Uses the message passed to onComplete rather than the original, so an
                // interceptor can substitute it.
                this@RNBetterNativeRpcModule.mDispatcher.dispatchRpcMessage(
                    message,
                    message.module
                )
            }

            override fun onNext() {
            }
        })
    }

    override fun onActivityDestroy(activity: Activity) {
        super.onActivityDestroy(activity)
        chainedInterceptor.clearInterceptors()
    }
}
