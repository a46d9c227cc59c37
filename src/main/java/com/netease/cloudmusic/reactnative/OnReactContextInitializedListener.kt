/*
 * Runs func on every React context initialization. With once set, the listener removes itself from
 * the host's manager after the first run.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext

class OnReactContextInitializedListener(private val func: () -> Unit, private val once: Boolean, private val host: RNHost) : ReactInstanceManager.ReactInstanceEventListener{
    override fun onReactContextInitialized(reactContext: ReactContext) {
        func.invoke()
        if (once) {
            // Removal follows func, so an exception from func leaves the listener registered.
            host.mReactInstanceManager?.removeReactInstanceEventListener(this)
        }
    }
}
