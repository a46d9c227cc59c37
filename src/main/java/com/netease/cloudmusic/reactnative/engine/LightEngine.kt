/*
 * Loads a named JS bundle asynchronously and starts a React Native instance for it as engine type
 * 3. That instance is then used to run extra script files and call JS module functions. start has
 * to have finished, with its listener fired, before eval or callFunction can reach a current
 * context; until then eval returns false and callFunction does nothing. destroy tears the instance
 * down.
 */
package com.netease.cloudmusic.reactnative.engine

import android.app.Application
import android.util.Log
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeArray
import com.netease.cloudmusic.js.JSBundleLoader
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.RNBundleLoader

class LightEngine {
    companion object {
        /**
         * Asks RNBundleLoader to refresh the named bundle, with an empty completion callback, so
         * the outcome is never observed here.
         */
        fun updateBundle(name: String) {
            RNBundleLoader.updateBundle(MusicRN.application, name, null, true) { _, _ ->
            }
        }

        private const val TAG = "LightEngine"
    }

    private var reactInstanceManager: ReactInstanceManager? = null

    private val context: Application = MusicRN.application

    fun start(bundleName: String, packages: List<ReactPackage>, startEngineListener: StartEngineListener) {
        val loader = JSBundleLoader()
        // If the bundle fails to load, the error is only logged and startEngineListener is never
        // called, so callers get no failure signal.
        loader.getJSBundle(context, bundleName) { info, status, msg ->
            if (info == null) {
                Log.e(TAG, "Load bundle failed, error: $status, msg: $msg")
                return@getJSBundle
            }
            // engine type 3: light engine
            val instanceManager: ReactInstanceManager? = EngineStarter.createAndStartEngine(
                    context,
                    info,
                    packages,
                    3
            )
            // Stored before the context is ready, so eval can still return false until onSuccess
            // fires.
            reactInstanceManager = instanceManager
            instanceManager?.addReactInstanceEventListener {
                startEngineListener.onSuccess()
            }
        }
    }

    fun eval(path: String): Boolean {
        try {
            val instance = reactInstanceManager
            if (instance != null) {
                // True only when a context and catalyst instance exist and the load call returns
                // non-null; anything thrown is printed and yields false.
                return instance.currentReactContext?.catalystInstance?.loadScriptFromFile(path, path, false) != null
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    @Suppress("unused")
    fun callFunction(module: String, method: String, args: NativeArray?) {
        try {
            reactInstanceManager?.currentReactContext?.catalystInstance?.callFunction(module, method, args)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun destroy() {
        reactInstanceManager?.destroy()
    }
}
