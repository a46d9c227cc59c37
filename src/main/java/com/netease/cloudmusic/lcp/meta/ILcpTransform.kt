package com.netease.cloudmusic.lcp.meta

import android.view.View

/**
 * Collects the views drawn and laid out under a root view and finds the largest contentful one.
 */
interface ILcpTransform {
    fun pushWithRootView(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>)

    fun pushLayoutView(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>)

    fun findWithRootView(rootView: View, state: Int)

    fun removeWithRootView(rootView: View)

    fun isLcpEmpty(rootView: View): Boolean
}
