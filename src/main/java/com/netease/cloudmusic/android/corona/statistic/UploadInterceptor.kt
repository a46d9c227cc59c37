package com.netease.cloudmusic.android.corona.statistic

/**
 * Asked before each upload; true rejects it.
 */
interface UploadInterceptor {
    fun intercept(): Boolean
}
