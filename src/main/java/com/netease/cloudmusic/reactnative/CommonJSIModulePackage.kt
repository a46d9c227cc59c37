/*
 * Gives React Native a list holding one JSI module spec of UIManager type, whose provider builds a
 * Fabric UI manager provider. The provider is made only when it is asked for. It uses a factory
 * with the core components registered, an empty config, and the view managers of the assigned
 * reactInstanceManager, so that field must be set before the provider is requested.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSIModulePackage
import com.facebook.react.bridge.JSIModuleProvider
import com.facebook.react.bridge.JSIModuleSpec
import com.facebook.react.bridge.JSIModuleType
import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.fabric.CoreComponentsRegistry
import com.facebook.react.fabric.EmptyReactNativeConfig
import com.facebook.react.fabric.FabricJSIModuleProvider
import com.facebook.react.fabric.ReactNativeConfig
import com.facebook.react.uimanager.ViewManagerRegistry

class CommonJSIModulePackage : JSIModulePackage {
    /**
     * Must be non-null by the time getJSIModuleProvider runs, or the !! there throws.
     */
    var reactInstanceManager: ReactInstanceManager? = null

    override fun getJSIModules(reactApplicationContext: ReactApplicationContext, jsContext: JavaScriptContextHolder): MutableList<JSIModuleSpec<*>> {
        return object : JSIModuleSpec<UIManager> {
            override fun getJSIModuleType() = JSIModuleType.UIManager

            override fun getJSIModuleProvider(): JSIModuleProvider<UIManager> {
                // The core components are registered into the new factory before it is handed to
                // the Fabric provider.
                val componentFactory = ComponentFactory().also {
                    CoreComponentsRegistry.register(it)
                }
                val reactNativeConfig: ReactNativeConfig = EmptyReactNativeConfig()
                val viewManagerRegistry = ViewManagerRegistry(reactInstanceManager!!.getOrCreateViewManagers(reactApplicationContext))
                return FabricJSIModuleProvider(reactApplicationContext, componentFactory, reactNativeConfig, viewManagerRegistry)
            }
        }.let {
            arrayListOf<JSIModuleSpec<*>>(it)
        }
    }
}
