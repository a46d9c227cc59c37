/*
 * RPC module that also accepts interceptors, singly or as a list.
 */
package com.netease.cloudmusic.module.reactnative.rpc

interface IBetterNativeRpcModule : INativeRpcModule {
    fun addInterceptor(interceptor: NativeRpcInterceptor)
    fun addInterceptors(interceptors: List<NativeRpcInterceptor>)
}
