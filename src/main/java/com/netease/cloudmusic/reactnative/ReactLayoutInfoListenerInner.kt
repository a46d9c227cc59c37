/*
 * Forwards React child draw events to pushLcpView and layout events to pushLayoutView on an
 * RNHost's LcpController.
 */
package com.netease.cloudmusic.reactnative

import android.view.View

import com.facebook.react.ReactLayoutInfoListener
import com.netease.cloudmusic.lcp.LcpController

import java.lang.ref.WeakReference

internal class ReactLayoutInfoListenerInner(rnHost: RNHost) :
    ReactLayoutInfoListener {
    /**
     * Held weakly so the listener does not keep the host alive; once the host is collected, or has
     * no controller, events are dropped.
     */
    val referenceHost =
        WeakReference(rnHost)
    override fun onChildDraw(child: View?, extraInfo: Map<Any, Any>) {
        referenceHost.get()?.lcpController?.pushLcpView(child, extraInfo)
    }

    override fun onChildLayout(child: View?, extraInfo: Map<Any, Any>) {
        referenceHost.get()?.lcpController?.pushLayoutView(child, extraInfo)
    }

}
