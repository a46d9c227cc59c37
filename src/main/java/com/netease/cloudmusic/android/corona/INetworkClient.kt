package com.netease.cloudmusic.android.corona

/**
 * Required by Initializer.init; passed to ActiveReporter.report and CrashMonitor for their network
 * calls.
 */
interface INetworkClient {

    /**
     * @param url http url
     * @param content 发送内容
     * @param contentType 指定的contentType
     *
     * @return http response, return null if http request failed.
     */
    fun post(
        url: String,
        content: String,
        contentType: String = "application/json"
    ): String?

    /**
     * Upload file to putongbaming.
     * @param path local file absolute path.
     * @return if upload success, return file ticket.
     */
    fun uploadFile(path: String): String?
}
