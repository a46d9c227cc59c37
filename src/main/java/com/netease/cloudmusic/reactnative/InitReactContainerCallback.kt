/*
 * Ends the startup "LoadBiz" module, skipped when startup is null. With a current React context,
 * it stores the host URL plus startup params, and any extra params, in RNContainerManager maps.
 * These are keyed by the context hash code as a decimal string.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity
import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate

internal class InitReactContainerCallback(private val startup: IStartUpDelegate?, private val host: RNHost) : () -> Unit by {
    startup?.endModule("LoadBiz")
    host.mReactInstanceManager?.currentReactContext?.let {
        RNContainerManager.tempStoreRouterUrlMap[Integer.toString(it.hashCode())] = host.appendStartupParams(host.url)
        host.extraParams?.let { params ->
            RNContainerManager.tempStoreExtraParamsMap[Integer.toString(it.hashCode())] = params
        }
        // The context's current activity is preferred over the host activity. Nothing is stored if
        // both are null or the provider is null.
        host.webViewFragmentProvider?.let { provider ->
            (it.currentActivity ?: host.activity as Activity?)?.let {
                RNContainerManager.tempWebViewMap[it] = provider
            }
        }
    }
}
