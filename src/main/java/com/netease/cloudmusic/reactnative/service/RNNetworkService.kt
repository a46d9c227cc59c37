/*
 * Contract for a blocking HTTP request that returns an OkHttp Response. The method defaults to
 * POST, and @Throws exposes IOException to Java callers.
 */
package com.netease.cloudmusic.reactnative.service

import java.io.IOException
import okhttp3.Response

interface RNNetworkService : RNService {

    /**
     * 同步请求
     */
    @Throws(IOException::class)
    fun requestSync(
        url: String,
        params: Map<String, Any>? = null,
        headerMap: Map<String, Any>? = null,
        method: String = "POST",
    ): Response
}
