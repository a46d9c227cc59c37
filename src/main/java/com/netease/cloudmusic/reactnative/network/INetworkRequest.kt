/*
 * Declares a blocking HTTP call that returns the raw OkHttp Response. Params and headers are
 * optional, and the method defaults to POST.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.IOException
import okhttp3.Response

interface INetworkRequest {

    @Throws(IOException::class)
    fun requestSync(url: String,
                    params: Map<String, String>? = null,
                    headerMap: Map<String, String>? = null,
                    method: String = "POST"): Response
}
