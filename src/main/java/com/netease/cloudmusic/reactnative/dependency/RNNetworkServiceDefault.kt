/*
 * Builds an OkHttp request from a URL, a parameter map, a header map and a method name, then runs
 * it synchronously on the shared NetworkClient client and returns the raw Response.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.reactnative.network.NetworkClient
import com.netease.cloudmusic.reactnative.service.RNNetworkService
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import java.net.URLEncoder

open class RNNetworkServiceDefault : RNNetworkService {
    override fun requestSync(url: String, params: Map<String, Any>?, headerMap: Map<String, Any>?, method: String): Response {
        val request = Request.Builder()
        request.url(url)
        // GET and HEAD carry params in the query string. Other methods send them as a form body;
        // methods that need a body, such as POST, get an empty form when there are no params.
        val bodyless = method == "GET" || method == "HEAD"
        val body = if (bodyless) {
            if (!params.isNullOrEmpty()) {
                val query = params.entries.joinToString("&") {
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
                }
                request.url(url + (if (url.contains('?')) "&" else "?") + query)
            }
            null
        } else if (params.isNullOrEmpty()) {
            if (method in listOf("POST", "PUT", "PATCH", "PROPPATCH", "REPORT")) FormBody.Builder().build() else null
        } else {
            FormBody.Builder().run {
                params.forEach {
                    add(it.key, it.value.toString())
                }
                build()
            }
        }
        request.method(method, body)
        // headers() replaces every header on the builder; values are turned into text with
        // toString.
        if (!headerMap.isNullOrEmpty()) {
            val headersBuilder = Headers.Builder()
            headerMap.forEach {
                headersBuilder.add(it.key, it.value.toString())
            }
            request.headers(headersBuilder.build())
        }
        val okhttpClient = NetworkClient.okhttpClient
        // execute() blocks the calling thread; the caller receives the open Response and has to
        // close it.
        return okhttpClient.newCall(request.build()).execute()
    }

}
