/*
 * Upload outcome callbacks; the body passed to failure may be null when none was built.
 */
package com.netease.cloudmusic.android.corona.statistic

interface StatisticResultCallback {
    fun success(action: String, logBody: String)
    fun failure(action: String, logBody: String?, errorMsg: String)
}
