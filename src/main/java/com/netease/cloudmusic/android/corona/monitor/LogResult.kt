/*
 * Callback pair for an operation that either succeeds or fails with an error message.
 */
package com.netease.cloudmusic.android.corona.monitor

internal interface LogResult {
    fun onSuccess(name: String?, message: String?)
    fun onFailure(name: String?, message: String?, errMsg: String?)
}
