/*
 * Supplies the web fragment layout id and builds a web fragment for an activity.
 */
package com.netease.cloudmusic.module.reactnative.webview

import androidx.fragment.app.FragmentActivity

interface IRNWebFragmentProviderInner {
    fun getWebFragmentLayout(): Int

    fun getReactWebFragment(activity: FragmentActivity): IReactNativeWebFragment
}
