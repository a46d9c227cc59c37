/*
 * Thin wrappers over android.util.Log at error, debug and info levels. Each level logs either
 * under a fixed tag or under that tag joined to a sub-tag with a dash. A null message is logged as
 * an empty string.
 */
package com.netease.yq.common.webview

import android.util.Log

object SdkLog {

    const val TAG = "YQWebViewSdk"

    fun e(msg: String?) {
        var realMsg = msg ?: ""
        Log.e(TAG, realMsg)
    }

    fun e(subTag: String, msg: String?) {
        // For example, the sub-tag "YQWebView" gives the tag "YQWebViewSdk-YQWebView".
        val tag = "${TAG}-${subTag}"
        var realMsg = msg ?: ""
        Log.e(tag, realMsg)
    }

    fun d(msg: String?) {
        var realMsg = msg ?: ""
        Log.d(TAG, realMsg)
    }

    fun d(subTag: String, msg: String?) {
        val tag = "${TAG}-${subTag}"
        var realMsg = msg ?: ""
        Log.d(tag, realMsg)
    }

    fun i(msg: String?) {
        var realMsg = msg ?: ""
        Log.i(TAG, realMsg)
    }

    fun i(subTag: String, msg: String?) {
        val tag = "${TAG}-${subTag}"
        var realMsg = msg ?: ""
        Log.i(tag, realMsg)
    }
}
