/*
 * Models one RPC message between a web page and native modules. Module and method name the target,
 * params carry the arguments, and Meta holds the sequence, object id, event and trap data. parse
 * builds a message from JSON text, convertMessage copies one from a bridge Message, and the
 * configEvent factories create event messages whose method is the fixed _event. The seq, objectId,
 * event and isEventForce accessors read and write through to meta, so a change made through either
 * path is seen by both.
 */
package com.netease.cloudmusic.core.jsbridge.rpc

import com.netease.cloudmusic.core.jsbridge.Message
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NativeRpcMessage : Serializable {

    //natvie rpc 模块ID
    var nativeRpcModuleId: Int = 0

    /**
     * Transient fields are skipped by Java serialization, so params and Meta's trap array and
     * force flag never travel with a serialized copy.
     */
    @Transient
    var params: JSONObject = JSONObject()

    var module: String = ""
    var method: String = ""
    var meta: Meta = Meta()

    var isWebType: Boolean = true

    val seq: Long
        get() = meta.seq

    val objectId: String
        get() = meta.objectId

    val event: String
        get() = meta.event

    val dataArrayInfo: JSONArray?
        get() = meta.dataInfoArray

    fun replaceParams(data: String?) {
        // Null, empty or malformed text all leave params as a fresh empty object instead of
        // throwing.
        params = if (data.isNullOrEmpty()) {
            JSONObject()
        } else {
            try {
                JSONObject(data)
            } catch (e: JSONException) {
                JSONObject()
            }
        }
    }

    fun setObjectId(objectId: String) {
        this.meta.objectId = objectId
    }

    val fullName: String
        get() = "$module.$method"

    val eventIntentActionSuffix: String
        get() = "$module.$event"

    var isEventForce: Boolean
        get() = meta.force
        set(force) {
            meta.force = force
        }

    override fun toString(): String {
        return "NativeRpcMessage(params=$params, module='$module', method='$method', meta=$meta)"
    }

    class Meta : Serializable {
        var seq: Long = 0
        var objectId: String = ""
        var event: String = ""

        @Transient
        var dataInfoArray: JSONArray? = null
        @Transient
        var force: Boolean = false

        override fun toString(): String {
            return "Meta(seq=$seq, objectId='$objectId', event='$event', dataInfoArray=$dataInfoArray)"
        }

        companion object {
            private const val serialVersionUID = -90000011L
        }

    }

    companion object {

        private const val serialVersionUID = -90032231L

        const val MSG_PARAMS = "params"
        const val MSG_META = "_meta"

        const val MSG_SEQ = "seq"
        const val MSG_OBJECT_ID = "objectId"
        const val MSG_EVENT = "event"
        const val MSG_TRAPS = "traps"

        const val MSG_MODULE = "module"

        const val MSG_METHOD = "method"

        private const val METHOD_EVENT = "_event"

        @Throws(JSONException::class)
        @JvmStatic
        fun parse(msg: String): NativeRpcMessage {
            val jsonObject = JSONObject(msg)
            val message = NativeRpcMessage()
            message.module = jsonObject.optString(MSG_MODULE)
            message.method = jsonObject.optString(MSG_METHOD)
            // isNull is true both for a missing key and for an explicit JSON null, so meta keeps
            // its defaults in either case; any other non-object value makes getJSONObject throw,
            // and the same holds for params below.
            if (!jsonObject.isNull(MSG_META)) {
                val metaObject = jsonObject.getJSONObject(MSG_META)
                // optString and optLong fall back to an empty string and 0 for missing fields.
                message.meta.event = metaObject.optString(MSG_EVENT)
                message.meta.seq = metaObject.optLong(MSG_SEQ)
                message.meta.objectId = metaObject.optString(MSG_OBJECT_ID)
                message.meta.dataInfoArray = metaObject.optJSONArray(MSG_TRAPS)
            }
            if (!jsonObject.isNull(MSG_PARAMS)) {
                message.params = jsonObject.getJSONObject(MSG_PARAMS)
            }
            return message
        }

        @JvmStatic
        fun convertMessage(msg: Message?): NativeRpcMessage {
            val rpcMsg = NativeRpcMessage()
            // A null Message yields a message with all defaults; null parts of a given one become
            // empty strings or an empty object.
            msg?.let {
                rpcMsg.module = it.method.first ?: ""
                rpcMsg.method = it.method.second ?: ""
                rpcMsg.meta.seq = it.seq
                rpcMsg.meta.objectId = it.objectId ?: ""
                rpcMsg.meta.event = it.event ?: ""
                rpcMsg.meta.dataInfoArray = it.dataInfoArray
                rpcMsg.params = it.params ?: JSONObject()
            }
            return rpcMsg
        }

        @JvmStatic
        fun configEvent(module: String, event: String, params: String?): NativeRpcMessage {
            return configEventWithObjectId(module, "", event, params)
        }

        @JvmStatic
        fun configEventWithObjectId(module: String, objectId: String, event: String, params: String?): NativeRpcMessage {
            val message = NativeRpcMessage()
            message.module = module
            // Every event message carries the reserved method _event.
            message.method = METHOD_EVENT
            message.meta.event = event
            message.meta.objectId = objectId
            // Blank params are skipped and malformed ones are only logged, leaving params as the
            // empty default.
            if (params != null && !params.isBlank()) {
                try {
                    message.params = JSONObject(params)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return message
        }
    }

}
