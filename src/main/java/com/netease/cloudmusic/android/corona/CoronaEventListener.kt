/*
 * Callbacks Corona calls when initialization completes, when each crash upload finishes with a
 * result, and when a crash log is saved locally.
 */
package com.netease.cloudmusic.android.corona

interface CoronaEventListener {

    /**
     * 用于Corona初始化过程完成后的回调
     */
    fun onCoronaInit()

    /**
     * 用于Corona crash信息上传回调
     */
    fun onCrashMessageReport(
        type: String, message: String, stacktrace: String, result: Boolean
    )

    /**
     * 用于Crash信息本地保存完成后回调
     */
    fun onCrashCallback(logPath: String)
}
