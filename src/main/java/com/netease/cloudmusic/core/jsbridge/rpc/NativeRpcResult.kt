package com.netease.cloudmusic.core.jsbridge.rpc

import org.json.JSONObject
import org.json.JSONTokener

/**
 * Reply to one RPC message: module, method, seq, objectId and event are copied from the request,
 * code is 200 on success. keepLive is false for one-shot ("AndFire") replies.
 */
class NativeRpcResult private constructor(msg: NativeRpcMessage?) {
    val module: String = msg?.module ?: ""
    val method: String = msg?.method ?: ""
    var seq: Long = msg?.seq ?: 0
        private set
    var objectId: String? = msg?.objectId
        private set
    val event: String? = msg?.event
    var code: Int = CODE_SUCCESS
        private set
    var message: String? = null
        private set
    var data: JSONObject = JSONObject()
        private set
    private var keepLive = true

    fun keepLive(): Boolean = keepLive

    companion object {
        private const val CODE_SUCCESS = 200
        private const val CODE_ERROR = 500

        @JvmStatic
        fun configSuccess(msg: NativeRpcMessage): NativeRpcResult = NativeRpcResult(msg)

        @JvmStatic
        fun configSuccess(msg: NativeRpcMessage, data: JSONObject?): NativeRpcResult {
            return NativeRpcResult(msg).apply { data?.let { this.data = it } }
        }

        @JvmStatic
        fun configSuccessWithData(msg: NativeRpcMessage, key: String, value: Any?): NativeRpcResult {
            return NativeRpcResult(msg).apply { data.put(key, value) }
        }

        @JvmStatic
        fun configError(msg: NativeRpcMessage, code: Int): NativeRpcResult {
            return NativeRpcResult(msg).apply { this.code = code }
        }

        @JvmStatic
        fun configError(msg: NativeRpcMessage, code: Int, message: String?): NativeRpcResult {
            return configError(msg, code).apply { this.message = message }
        }

        /**
         * keyValues alternate key and value: ("unlockCode", code, "number", n).
         */
        @JvmStatic
        fun configErrorWithData(msg: NativeRpcMessage, code: Int, message: String?, vararg keyValues: Any): NativeRpcResult {
            return configError(msg, code, message).apply { data = NativeRpcUtils.json(*keyValues) }
        }

        @JvmStatic
        fun configErrorAndFire(msg: NativeRpcMessage, code: Int): NativeRpcResult {
            return configError(msg, code).apply { keepLive = false }
        }

        /**
         * Legacy reply: error and data are JSON texts (error like {"code":404}); a null error means
         * success. Data that is not a JSON object is kept under "data".
         */
        @JvmStatic
        fun compatConfigCallback(seq: Long, error: String?, data: String?, flag: Boolean, objectId: String?): NativeRpcResult {
            return NativeRpcResult(null).apply {
                this.seq = seq
                this.objectId = objectId
                keepLive = flag
                if (error != null) {
                    val errorJson = parse(error) as? JSONObject
                    code = errorJson?.optInt("code", CODE_ERROR) ?: CODE_ERROR
                    message = errorJson?.optString("message", null)
                }
                if (data != null) {
                    val value = parse(data)
                    this.data = value as? JSONObject ?: JSONObject().put("data", value)
                }
            }
        }

        private fun parse(json: String): Any? {
            return try {
                JSONTokener(json).nextValue()
            } catch (e: Exception) {
                json
            }
        }
    }
}
