/*
 * Serves the JS 'nativeRequest' call. It first asks the preload API service for a cached response
 * and otherwise runs the HTTP request on a background pool thread. Either way the reply is a JSON
 * object with status, body, header and profile, passed back through the dispatcher on the main
 * looper. In-flight futures are kept per message seq, so a repeated seq cancels the earlier
 * request and release cancels everything still running. In debug builds, paths that reach the
 * preload callback are recorded in preloadRequests.
 */
package com.netease.cloudmusic.reactnative.rpc.handler

import android.os.Looper
import android.util.LongSparseArray
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.network.NetworkClient
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler
import com.netease.cloudmusic.reactnative.service.RNPreAiResult
import com.netease.cloudmusic.reactnative.service.RNPreApiCallback
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Module handler whose only registered inner method is 'nativeRequest'; it is accepted for H5, RN
 * and COCOS containers.
 */
class RNNetHandler(dispatcher: RNJSBridgeDispatcher) : RNRpcModuleHandler(dispatcher) {
    override fun initHandler() {
        mHandlerClassMap["nativeRequest"] = NativeRequestHandler::class.java
    }

    override fun supportWebType(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
    }

    class NativeRequestHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        /**
         * In-flight request futures keyed by message seq. Entries are added right after submission
         * and removed on the main looper once a reply has been posted.
         */
        private val mTaskCollection: LongSparseArray<Future<Any?>> = LongSparseArray()
        private val _requests: MutableList<RpcRequest> = mutableListOf()
        /**
         * Read-only view of the debug records. An entry is added each time the preload callback
         * fires, and is flagged isPreloadSuccess when the cached result was used.
         */
        val preloadRequests: List<RpcRequest> = _requests

        override fun supportWebType(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.COCOS
        }

        override fun handleInner(rpcMessage: NativeRpcMessage) {

            // A missing or JSON-null method falls back to GET. The method also decides whether
            // query or data is the parameter set passed to the preload lookup.
            val method =
                if (!rpcMessage.params.isNull("method")) rpcMessage.params.getString("method") else "GET"
            val query = rpcMessage.params.optJSONObject("query")
            val data = rpcMessage.params.optJSONObject("data")
            val header = rpcMessage.params.optJSONObject("header")
            val isEncrypt = rpcMessage.params.optBoolean("isEncrypt", true)
            val needsGuardianToken = rpcMessage.params.optBoolean("needsGuardianToken", false)
            val tokenKey =
                if (!rpcMessage.params.isNull("tokenKey")) rpcMessage.params.getString("tokenKey") else ""
            // A new call with the same seq cancels the earlier future first, even if this call
            // then fails the path check below.
            val innerTask = mTaskCollection[rpcMessage.seq]
            innerTask?.cancel(true)

            // Without a path nothing is requested, and the caller gets error 400.
            if (rpcMessage.params.isNull("path")) {
                dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 400))
                return
            }
            val path = rpcMessage.params.getString("path")

            val isNotEncrypt = !isEncrypt
            // The record exists only in debug builds; in release builds it stays null, and nothing
            // is recorded.
            val  rpcRequest: RpcRequest? = if (isAppDebug()) {
                RpcRequest(path)
            }else {
                null
            }
            val  params = if (method=="GET") query else data
            // 预加载结果可用时直接回调，否则发起请求
            val callback = object : RNPreApiCallback {
                override fun onApiResult(result: RNPreAiResult?) {
                    // Only a non-null preload result with status 200 is used. Anything else falls
                    // through to a live request with the same parameters.
                    if (result != null && result.status == 200) {
                        // A body that parses as a JSON object is sent as an object, otherwise as
                        // the raw string, the same rule the live-request path follows.
                        val body: Any? = try {
                            JSONObject(result.body)
                        } catch (e: JSONException) {
                            result.body
                        }
                        // profile.isPreload is true here, which lets the page tell a cached reply
                        // from a live one.
                        val profileObj = JSONObject(
                            mutableMapOf(
                                "url" to result.url,
                                "isPreload" to true
                            ).toMap()
                        )
                        val realBody = JSONObject()
                            .put("status", result.status)
                            .put("body", body)
                            .put("header", JSONObject(result.header))
                            .put("profile", profileObj)
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, realBody))
                        rpcRequest?.isPreloadSuccess = true
                    } else {
                        requestApi(method, path, query, header, data, rpcMessage, isNotEncrypt, needsGuardianToken, tokenKey)
                    }
                    if (isAppDebug() && rpcRequest != null) {
                        _requests.add(rpcRequest)
                    }
                }
            }
            // getApiResult reports whether it took charge of the lookup. If the service is not
            // registered, the let yields null.
            val preloaded = RNServiceCenter[RNPreApiService::class.java]?.let { service: RNPreApiService ->
                service.getApiResult(path, params, callback)
            }
            // Null or false sends the request at once; only true leaves the reply to the callback
            // above.
            if (preloaded != true) {
                requestApi(method, path, query, header, data, rpcMessage, isNotEncrypt, needsGuardianToken, tokenKey)
            }
        }

        /**
         * Runs the HTTP call on the React Native thread pool and stores its future under the
         * message seq, so a later call with that seq, or release, can cancel it.
         */
        private fun requestApi(
            method: String,
            path: String,
            query: JSONObject?,
            header: JSONObject?,
            data: JSONObject?,
            rpcMessage: NativeRpcMessage,
            isNotEncrypt: Boolean,
            needsGuardianToken: Boolean,
            tokenKey: String
        ) {
            // 移到子线程去接口去
            val taskRef = AtomicReference<Future<Any?>>()
            // taskRef is filled only after submitTask returns. This lets the catch block tell a
            // cancellation apart from a real failure, and a throw that happens before the set is
            // reported as an error.
            val task: Future<Any?> = ReactNativeThreadPool.submitTask(Callable<Any?> {
                try {
                    val realData: Map<String, String> = mutableMapOf()
                    // Query entries and data entries are merged into one parameter map, and data
                    // wins on duplicate keys: query {a:1} with data {a:2, b:3} sends {a:2, b:3}.
                    // The headers go through the jsonToHeader filter.
                    val realHeader = NetworkClient.requestSync(path, jsonToBody(query, realData).apply { putAll(jsonToBody(data)) }, jsonToHeader(header), method)
                    val daBody = realHeader.body
                    var jsonStr: String? = null
                    val realUrl = realHeader.request.url
                    val statusCode = realHeader.code
                    val headers = realHeader.headers.toMap()

                    // The body text is read here on the worker thread; only the finished reply is
                    // posted to the main looper.
                    jsonStr = daBody?.string()

                    // Building the reply, the dispatcher callback and the seq removal all run on
                    // the main looper.
                    ReactNativeThreadPool.getMainLooperHandler().post {
                        // A null body text becomes error 500. Otherwise the status code is passed
                        // through as it is, so a 404 response still arrives as a success result
                        // carrying status 404.
                        if (jsonStr != null) {
                            var jsonObject: Any? = jsonStr
                            try {
                                jsonObject = JSONObject(jsonStr)
                            } catch (e: JSONException) {
                                //不规范的json字符串
                            }

                            val obj = mutableMapOf(
                                "isPreload" to false,
                                "url" to realUrl.toString()
                            )
                            val profileObj = JSONObject(obj)
                            val realBody = JSONObject()
                                .put("status", statusCode)
                                .put("body", jsonObject)
                                .put("header", JSONObject(headers.toMap()))
                                .put("profile", profileObj)
                            dispatcher.callbackResultForEvaJs(NativeRpcResult.configSuccess(rpcMessage, realBody))
                        } else {
                            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 500))
                        }
                        mTaskCollection.remove(rpcMessage.seq)
                    }

                } catch (e: Exception) {
                    // A cancelled request reports nothing and leaves the seq entry alone.
                    if (taskRef.get()?.isCancelled == true) {
                        return@Callable null
                    }
                    // On the main looper the error is reported directly; from a pool thread it is
                    // posted. Either way the result is error 500 with the exception message, or an
                    // empty string when there is no message, and the seq entry is removed.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        // 在主线程里
                        dispatcher.callbackResult(
                            NativeRpcResult.configError(
                                rpcMessage,
                                500,
                                e.message?:""
                            ))

                        mTaskCollection.remove(rpcMessage.seq)
                    } else {
                        ReactNativeThreadPool.getMainLooperHandler().post {
                            dispatcher.callbackResult(
                                NativeRpcResult.configError(
                                    rpcMessage,
                                    500,
                                    e.message?:""
                                )
                            )
                            mTaskCollection.remove(rpcMessage.seq)
                        }
                    }
                }
            })
            taskRef.set(task)
            //保存处理中的task，如果已经被回收就不保存
            if (!task.isDone) {
                // The task is stored only if it has not already finished, so a request that
                // completes very quickly leaves no stale entry.
                mTaskCollection.put(rpcMessage.seq, task)
            }
        }

        /**
         * Returns true when the text parses as a URL whose host is non-null; a
         * MalformedURLException gives false.
         */
        fun isCompleteUrl(url: String): Boolean {
            return try{
                val urlObj=URL(url)
                urlObj.host != null
            }catch (e:MalformedURLException){
                false
            };

        }

        /**
         * Cancels every stored future with interruption and empties the map. An interrupted task
         * that then throws finds itself cancelled and reports nothing.
         */
        override fun release() {
            super.release()
            //取消所有未完成的任务
            val size = mTaskCollection.size()
            for (i in 0 until size) {
                val futureTask: Future<*>? = mTaskCollection.valueAt(i)
                futureTask?.cancel(true)
            }
            mTaskCollection.clear()
        }

        companion object {
            //允许js传入的请求头
            private val whiteHeaderList = arrayOf("Content-Type")
            /**
             * Copies every key of the JSON object into a map as stored, including nested objects
             * and JSONObject.NULL, then lets extra overwrite duplicates. A null object gives just
             * the extra entries, or an empty map.
             */
            private fun jsonToBody(jsonObject: JSONObject?, extra: Map<String, String>? = null): MutableMap<String, Any> {
                val map = mutableMapOf<String, Any>()
                jsonObject?.let { obj ->
                    obj.keys()?.let { itr ->
                        while (itr.hasNext()) {
                            val key = itr.next()
                            val value = obj[key]
                            map[key] = value
                        }
                    }
                }
                extra?.let {
                    map.putAll(it)
                }
                return map
            }

            /**
             * Keeps only whitelisted keys whose values are non-null: {"Content-Type":
             * "application/json", "Cookie": "x"} yields only Content-Type. Extra entries are added
             * afterwards without the whitelist check.
             */
            private fun jsonToHeader(jsonObject: JSONObject?, extra: Map<String, String>? = null): MutableMap<String, Any> {
                val map = mutableMapOf<String, Any>()
                jsonObject?.let { obj ->
                    obj.keys()?.let { itr ->
                        while (itr.hasNext()) {
                            val key = itr.next()
                            if (whiteHeaderList.contains(key) && !obj.isNull(key)) {
                                val value = obj[key]
                                map[key] = value
                            }
                        }

                    }
                }
                extra?.let {
                    map.putAll(it)
                }
                return map
            }
        }
    }
}
