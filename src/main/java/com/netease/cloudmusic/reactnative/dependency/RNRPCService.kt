/*
 * Base for the React Native RPC service. It finds the native module registered as
 * "NERCTNativeRPCModule" in the instance's current React context to deliver results, ask about
 * event listeners and look up handlers, and it builds a page path from the router, the URL and
 * launch properties. Every lookup goes through currentReactContext, so before a context exists
 * these methods do nothing or return false or null. Subclasses must supply getJsBridgeDispatcher,
 * and getDefaultRpcPackage returns the package that registers that module.
 */
package com.netease.cloudmusic.reactnative.dependency

import android.net.Uri
import android.os.Bundle
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.reactnative.RNRouter
import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer
import com.netease.cloudmusic.reactnative.rpc.RNBetterNativeRpcModule
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.RNNativeRpcModule
import com.netease.cloudmusic.reactnative.rpc.handler.RNModuleHandler
import com.netease.cloudmusic.reactnative.service.RNService

abstract class RNRPCService : RNService {

    open fun callbackResult(reactInstanceManager: ReactInstanceManager?, result: NativeRpcResult) {
        // Only an RNNativeRpcModule receives the result; a missing context, a missing module or
        // any other module type drops it silently.
        val module = reactInstanceManager?.currentReactContext?.catalystInstance?.getNativeModule("NERCTNativeRPCModule") as? RNNativeRpcModule
        module?.dispatcher?.callbackResult(result)
    }

    open fun getDefaultRpcPackage(): ReactPackage {
        return RPCTurboReactPackage()
    }

    abstract fun getJsBridgeDispatcher(container: IWebContainer): RNJSBridgeDispatcher?

    open fun setMonitorHandlerStartupProvider(reactInstanceManager: ReactInstanceManager?, embedded: Boolean) {

    }

    open fun hasEventListener(reactInstanceManager: ReactInstanceManager?,message: NativeRpcMessage):Boolean {
        val module = reactInstanceManager?.currentReactContext?.catalystInstance?.getNativeModule("NERCTNativeRPCModule") ?: return false
        // Only RNBetterNativeRpcModule, the type RPCTurboReactPackage registers, is asked; other
        // module types answer false, as does a handler that is not an RNModuleHandler.
        if (module is RNBetterNativeRpcModule) {
            return (module.dispatcher.getHandler(message.module) as? RNModuleHandler)?.hasEventListener(message.event) ?: false
        }
        return false
    }

    private fun getRpcHandler(reactInstanceManager: ReactInstanceManager?,name:String):MessageHandler? {
        val rnModule = reactInstanceManager?.currentReactContext?.catalystInstance?.getNativeModule("NERCTNativeRPCModule") ?: return null
        if (rnModule is RNNativeRpcModule) {
            return rnModule.dispatcher?.getHandler(name)
        }
        return null
    }

    open fun getPath(
        reactInstanceManager: ReactInstanceManager?,
        initialProperties: Bundle?,
        componentName: String,
        moduleName: String,
        url:String
    ): String {

        val tokenPath = initialProperties?.getString("schemaToken")
        val scene = initialProperties?.getString("rnScene")

        val routerPath = (getRpcHandler(reactInstanceManager,"router") as? RNRouter)?.let {
            it.getPath(componentName)
        }
        val parseRoute = parseRoute(url)
        // Order of precedence: the router's path for componentName, then the URL's route
        // parameter, then schemaToken, then moduleName when componentName is empty, else
        // componentName. Example: scene "s", moduleName "m", no router, no route, no token and
        // componentName "Home" give "/s/m/Home".
        val path = when {
            !routerPath.isNullOrEmpty() -> routerPath
            !parseRoute.isNullOrEmpty() -> parseRoute
            !tokenPath.isNullOrEmpty() -> tokenPath
            componentName.isEmpty() -> moduleName
            else -> componentName
        }
        return makePath(StringBuilder(),scene,  moduleName, path).toString()
    }


    private fun parseRoute(url:String):String?{
        val orpheusUri = Uri.parse(url)
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those return null before
        // it is called.
        return when { orpheusUri.isOpaque -> null
            else -> orpheusUri.getQueryParameter("route")
        }
    }


    // Appends each non-empty segment as "/segment"
    private fun makePath(strBuilder: StringBuilder, vararg subPath: String?): StringBuilder {
        for (s in subPath) {
            if (!s.isNullOrEmpty()) {
                strBuilder.append("/$s")
            }
        }
        return strBuilder
    }
}
