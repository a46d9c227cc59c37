/*
 * Wraps a ReactInstanceManager together with the exception handler and the custom packages it was
 * built with. Most methods pass straight through to the manager: listeners, module name, host
 * lifecycle, back press and context creation. RPC messages go to the native module named
 * NERCTNativeRPCModule in the current React context. They are delivered only when that module
 * implements IBetterNativeRpcModule. Listener checks ask the RNRPCService registered in
 * RNServiceCenter.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity

import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactLayoutInfoListener
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.setModuleName
import com.facebook.react.setReactLayoutInfoListener
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.rpc.IBetterNativeRpcModule
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.isAppDebug

class ReactInstanceManagerWrapper(
    private val mReactInstanceManager: ReactInstanceManager,
    private val nativeModuleCallExceptionHandlerWrapper: NativeModuleCallExceptionHandlerWrapper,
    val customReactPackage: List<ReactPackage>,
) {
    /**
     * Not read inside this class; callers set and read it.
     */
    var isEnginePreload: Boolean = false

    fun getReactInstanceManager(): ReactInstanceManager {
        return mReactInstanceManager
    }

    fun addReactInstanceEventListener(listener: ReactInstanceEventListener) {
        mReactInstanceManager.addReactInstanceEventListener(listener)
    }

    fun setModuleName(moduleName: String) {
        mReactInstanceManager.setModuleName(moduleName)
    }

    fun removeReactInstanceEventListener(listener: ReactInstanceEventListener) {
        mReactInstanceManager.removeReactInstanceEventListener(listener)
    }

    fun setReactLayoutInfoListener(listener: ReactLayoutInfoListener?) {
        mReactInstanceManager.setReactLayoutInfoListener(listener)
    }

    fun onHostResume(activity: Activity, defaultBackButtonImpl: DefaultHardwareBackBtnHandler) {
        mReactInstanceManager.onHostResume(activity, defaultBackButtonImpl)
    }

    fun onHostPause(activity: Activity) {
        mReactInstanceManager.onHostPause(activity)
    }

    fun onHostDestroy(activity: Activity) {
        mReactInstanceManager.onHostDestroy(activity)
    }

    fun destroy() {
        mReactInstanceManager.destroy()
    }

    fun onBackPressed() {
        mReactInstanceManager.onBackPressed()
    }

    fun hasStartedCreatingInitialContext(): Boolean {
        return mReactInstanceManager.hasStartedCreatingInitialContext()
    }

    fun createReactContextInBackground() {
        mReactInstanceManager.createReactContextInBackground()
    }

    /**
     * interceptSoftException defaults to true when the caller leaves it out; all three values go
     * to the exception handler wrapper given at construction.
     */
    fun setNativeExceptionHandlerModule(
        bundle: BundleMetaInfo?,
        nativeExceptionHandler: ((Exception) -> Unit)?,
        interceptSoftException: Boolean = true
    ) {
        nativeModuleCallExceptionHandlerWrapper.setModule(
            bundle,
            nativeExceptionHandler,
            interceptSoftException
        )
    }

    fun dispatchRpcMessage(message: NativeRpcMessage) {
        // In debug builds, a message sent before the React context exists throws. In other builds
        // it is dropped quietly, because getNativeRpcModule then returns null.
        if (isAppDebug() && mReactInstanceManager.currentReactContext == null) {
            throw IllegalStateException("ReactContext not init")
        }
        val rpcModule = getNativeRpcModule()
        if (rpcModule == null) {
            return
        }
        // A module of any other type receives nothing, with no error.
        if (rpcModule is IBetterNativeRpcModule) {
            rpcModule.dispatchRpcMessage(message)
        }
    }

    fun hasEventListener(message: NativeRpcMessage): Boolean {
        val rpcService = RNServiceCenter.get(RNRPCService::class.java)
        // Returns false when no RNRPCService is registered.
        return rpcService?.hasEventListener(mReactInstanceManager, message) ?: false
    }

    private fun getNativeRpcModule(): NativeModule? {
        // Null when there is no current context or catalyst instance, or the module is missing.
        return mReactInstanceManager.currentReactContext?.catalystInstance?.getNativeModule(
            "NERCTNativeRPCModule"
        )
    }
}
