/*
 * Sends SDK logs to Android Log at error, debug or info level. Without a tag they use the
 * YQHttpDNS tag. With a tag they use "YQHttpDNS-" plus that tag, so a null tag becomes
 * "YQHttpDNS-null". A null message logs as an empty string.
 */
package com.netease.yq.common.httpdns

import android.util.Log

/**
 * SDK 内部日志管理类
 */
object SdkLog {

    const val TAG = "YQHttpDNS"

    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    fun e(
        tag: String?,
        msg: String?
    ) {
        Log.e("YQHttpDNS-$tag", msg ?: "")
    }

    fun d(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    fun d(
        tag: String?,
        msg: String?
    ) {
        Log.d("YQHttpDNS-$tag", msg ?: "")
    }

    fun i(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    fun i(
        tag: String?,
        msg: String?
    ) {
        Log.i("YQHttpDNS-$tag", msg ?: "")
    }
}
