/*
 * Performs one blocking HTTP request for React Native on the shared OkHttp client and returns the
 * raw Response, which the caller must close. The request is built in stages. Headers come first
 * and may also set the content type. A body or query string is then chosen by method, and the call
 * is executed synchronously. Network failures surface as IOException.
 */
package com.selritia.virtualcharacter.rnBase

import com.google.gson.Gson
import com.netease.cloudmusic.reactnative.service.RNNetworkService
import com.selritia.virtualcharacter.utils.HeadParamUtil
import com.selritia.virtualcharacter.vchar_common.network.RetrofitConfig
import com.selritia.virtualcharacter.vchar_common.utils.BaseUtil
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class RNNetworkServiceImp : RNNetworkService {

    @Throws(IOException::class)
    override fun requestSync(
        url: String,
        params: Map<String, Any>?,
        headerMap: Map<String, Any>?,
        method: String
    ): Response {
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        // This stays the type unless a header key matches "Content-Type", case ignored.
        var contentType = "application/json; charset=utf-8"
        // Headers, including the extras from HeadParamUtil.addHeaderExt, are attached only when
        // headerMap has an entry; a null or empty map skips both.
        headerMap?.takeIf { it.isNotEmpty() }?.let { headers ->
            val headerBuilder = Headers.Builder()
            headers.forEach { entry ->
                if ("Content-Type".equals(entry.key, ignoreCase = true)) {
                    // Every header value must be a String or the cast throws ClassCastException.
                    // If several keys match Content-Type in different case, the last one iterated
                    // wins.
                    contentType = entry.value as String
                }
                headerBuilder.add(entry.key, entry.value as String)
            }
            HeadParamUtil.addHeaderExt(headerBuilder)
            requestBuilder.headers(headerBuilder.build())
        }
        when (method) {
            "POST" -> {
                // Form encoding is used when the type contains "x-www-form-urlencoded", e.g.
                // "application/x-www-form-urlencoded; charset=UTF-8". Every other POST, the JSON
                // default included, sends params as a JSON body.
                if (contentType.contains("x-www-form-urlencoded")) {
                    val formBuilder = FormBody.Builder()
                    params?.let {
                        for ((key, value) in it) {
                            // Values are stringified by BaseUtil.toSaveString; null params give an
                            // empty form body.
                            formBuilder.add(key, BaseUtil.toSaveString(value))
                        }
                    }
                    requestBuilder.url(url).post(formBuilder.build())
                    return RetrofitConfig.getOkHttpClient()
                        .newCall(requestBuilder.build()).execute()
                } else {
                    val paramsJson = BaseUtil.convertMapToJson(params)
                    val body = paramsJson.toRequestBody(contentType.toMediaTypeOrNull())
                    requestBuilder.url(url).post(body)
                    return RetrofitConfig.getOkHttpClient()
                        .newCall(requestBuilder.build()).execute()
                }
            }

            "PUT", "PATCH", "DELETE" -> {
                var requestBody: RequestBody? = null
                // Null or empty params leave the body null for DELETE and empty for PUT and PATCH.
                params?.takeIf { it.isNotEmpty() }?.let { requestParams ->
                    val paramsJson = Gson().toJson(requestParams)
                    requestBody = paramsJson.toRequestBody(contentType.toMediaTypeOrNull())
                }
                // OkHttp rejects PUT and PATCH without a body, which is why only DELETE may go out
                // with none.
                if (requestBody == null && method != "DELETE") {
                    requestBody = "".toRequestBody(contentType.toMediaTypeOrNull())
                }
                requestBuilder.method(method, requestBody)
                return RetrofitConfig.getOkHttpClient().newCall(requestBuilder.build()).execute()
            }

            else -> {
                // Every method not matched above, GET included, gets params appended to the URL
                // and no body. Matching is case-sensitive, so "post" lands here rather than in the
                // POST branch.
                val getUrl = BaseUtil.appendGetParams(url, params)
                requestBuilder.url(getUrl).method(method, null)
                return RetrofitConfig.getOkHttpClient().newCall(requestBuilder.build()).execute()
            }
        }
    }
}
