/*
 * Wraps an exception callback: an exception finishes the weakly held host, removes moduleName from
 * RNHostManager, then reaches the original handler if it is still reachable.
 */
package com.netease.cloudmusic.reactnative

import java.lang.ref.WeakReference

class NativeExceptionHandlerNewWrapper(
    originHandler: ((Exception) -> Unit)?,
    val moduleName: String,
    rnHost: RNHost
) : (Exception) -> Unit {
    val referenceHost = WeakReference<RNHost>(rnHost)
    val referenceOriginHandler = originHandler?.let { WeakReference(it) }
    override fun invoke(e: Exception) {
        referenceHost.get()?.finishUnexpected("002")
        RNHostManager.remove(moduleName)
        referenceOriginHandler?.get()?.invoke(e)
    }

}
