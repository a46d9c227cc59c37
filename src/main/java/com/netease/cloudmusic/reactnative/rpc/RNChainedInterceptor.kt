/*
 * Runs a native RPC message through a list of interceptors in registration order,
 * chain-of-responsibility style. dispatch takes a fresh iterator, and next hands the current
 * interceptor a callback. onNext on that callback advances to the following interceptor. onError
 * or onComplete from any interceptor stops the chain and goes straight to the starter callback.
 * With no interceptors left, or none registered, the message completes unchanged.
 */
package com.netease.cloudmusic.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 责任链方式处理拦截
 */
class RNChainedInterceptor {

    /**
     * Copy-on-write, so an iterator taken in dispatch sees a snapshot unaffected by interceptors
     * added or cleared mid-chain.
     */
    private val interceptorList = CopyOnWriteArrayList<NativeRpcInterceptor>()

    fun addInterceptor(interceptor: NativeRpcInterceptor) {
        this@RNChainedInterceptor.interceptorList.add(interceptor)
    }

    fun addInterceptors(interceptors: List<NativeRpcInterceptor>) {
        this@RNChainedInterceptor.interceptorList.addAll(interceptors)
    }

    fun clearInterceptors() {
        this@RNChainedInterceptor.interceptorList.clear()
    }

    private fun next(
        message: NativeRpcMessage,
        iterator: Iterator<NativeRpcInterceptor>,
        callback: NativeRpcCallback
    ) {
        if (iterator.hasNext()) { // 如果有下一个Interceptor
            iterator.next().intercept(message, object : NativeRpcCallback {
                override fun onNext() {
                    this@RNChainedInterceptor.next(message, iterator, callback)
                }

                override fun onError(code: Int) {
                    callback.onError(code)
                }

                override fun onComplete(message: NativeRpcMessage) {
                    callback.onComplete(message)
                }
            })
        } else {
            // End of chain; e.g. two interceptors that both call onNext lead here with the
            // original message.
            callback.onComplete(message)
        }
    }

    /**
     * 启动拦截
     */
    fun dispatch(message: NativeRpcMessage, starterCallback: NativeRpcCallback) {
        val iterator = interceptorList.iterator()
        this.next(message, iterator, object : NativeRpcCallback {
            override fun onNext() {
                // do nothing here
            }

            override fun onError(code: Int) {
                starterCallback.onError(code)
            }

            override fun onComplete(message: NativeRpcMessage) {
                starterCallback.onComplete(message)
            }
        })
    }
}
