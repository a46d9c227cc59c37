/*
 * Builds a function that, when invoked, fetches the current React context and wires up its
 * "NERCTNativeRPCModule" native module. The module is told about the host's activity and fragment,
 * and it receives the RPC interceptors. It returns the context, or null while none exists yet.
 */
package com.netease.cloudmusic.reactnative

import androidx.fragment.app.Fragment
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.netease.cloudmusic.module.reactnative.rpc.IBetterNativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.INativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import com.netease.cloudmusic.reactnative.interceptor.AddModuleNameToRpcMsgInterceptor
import com.netease.cloudmusic.reactnative.interceptor.MessageHandler

internal class AddInterceptorCallback(
    private val reactInstanceManager: ReactInstanceManager,
    private val host: RNHost,
    private val interceptorList: List<NativeRpcInterceptor>

) : () -> ReactContext? by {
    /**
     * `also` returns the context itself, so the result is non-null even if the module is missing
     * or implements neither interface. A module implementing both interfaces gets both steps.
     * Interceptors are added in a fixed order: the passed list first, then handler, module name,
     * finish and network header.
     */
    reactInstanceManager.currentReactContext?.also { reactContext ->
        reactContext.catalystInstance?.getNativeModule("NERCTNativeRPCModule")?.let { nativeModule ->
            (nativeModule as? INativeRpcModule)?.let { rpcModule ->
                // onActivityAttached
                host.activity?.let { rpcModule.onActivityAttached(it) }
                // onFragmentAttached
                if (host.lifecycleOwner is Fragment) {
                    rpcModule.onFragmentAttached(host.lifecycleOwner as Fragment)
                }
            }
            (nativeModule as? IBetterNativeRpcModule)?.let { rpcModule ->
                rpcModule.addInterceptors(interceptorList)
                // handler 拦截器
                rpcModule.addInterceptor(MessageHandler(host.nativeRpcMessageHandler))
                // 当前moduleName拦截器
                rpcModule.addInterceptor(AddModuleNameToRpcMsgInterceptor(host.moduleName))
                // 销毁当前资源拦截器
                rpcModule.addInterceptor(host.FinishCallbackInterceptor())
                // 一些RN内对APP的网络请求的拦截器
                rpcModule.addInterceptor(host.NetworkHeaderInterceptor())
            }
        }
    }
}
