/*
 * Holds the process-wide OkHttpClient that downloads use and forwards general requests to a
 * registered RNNetworkService. initClient must run before okhttpClient is read. It installs the
 * given client, or builds a default one with 10-second timeouts and redirect following, and then
 * sets inited.
 */
package com.netease.cloudmusic.reactnative.network

import com.netease.cloudmusic.reactnative.service.RNNetworkService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response

object NetworkClient  {

    private lateinit var client: OkHttpClient;

    /**
     * Volatile and written after client, so a thread that sees true also sees the assigned client.
     */
    @Volatile
    var inited = false

    val okhttpClient: OkHttpClient
        get() {
            if (!inited) {
                // Stops callers from reading the lateinit client before initClient has run.
                throw RuntimeException("u need to init first!")
            }
            return client
        }

    private fun initDefaultClient() {
        client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
    }

    /**
     * Can be called again; a later call replaces the client.
     */
    fun initClient(okHttpClient: OkHttpClient?) {
        if (okHttpClient != null) {
            client = okHttpClient
        } else {
            initDefaultClient()
        }
        inited = true
    }

    @Throws(IOException::class)
    fun requestSync(url: String,
                    params: Map<String, Any>? = null,
                    headerMap: Map<String, Any>? = null,
                    method: String = "POST"): Response {
        // This path does not use okhttpClient. It goes through the service registered with
        // RNServiceCenter and throws a RuntimeException when none is registered.
        val networkService = RNServiceCenter.get(RNNetworkService::class.java)
        if (null != networkService) {
            return networkService.requestSync(url, params, headerMap, method)
        } else {
            throw RuntimeException("can not find RNNetworkService")
        }
    }
}
