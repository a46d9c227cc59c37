package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.reactnative.network.NetworkClient
import com.netease.cloudmusic.reactnative.service.RNNetworkService
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

open class RNNetworkServiceDefault : RNNetworkService {
    override fun requestSync(url: String, params: Map<String, Any>?, headerMap: Map<String, Any>?, method: String): Response {
        val request = Request.Builder()
        request.url(url)
        // Null or empty params send no body. OkHttp's method() rejects that for methods that need
        // a body, such as POST, and rejects any body for GET.
        val body = if (params.isNullOrEmpty()) {
            null
        } else {
            FormBody.Builder().run {
                params.forEach {
                    add(it.key, it.value.toString())
                }
                build()
            }
        }
        request.method(method, body)
        if (!headerMap.isNullOrEmpty()) {
            val headersBuilder = Headers.Builder()
            headerMap.forEach {
                headersBuilder.add(it.key, it.value.toString())
            }
            request.headers(headersBuilder.build())
        }
        val okhttpClient = NetworkClient.okhttpClient
        // Blocks the calling thread. The caller owns the returned Response and must close it.
        return okhttpClient.newCall(request.build()).execute()
    }

}
