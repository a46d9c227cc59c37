/*
 * Helpers for the native RPC layer: adding a router header to request header maps, building JSON
 * from alternating key and value arguments, parsing text to JSON without throwing, flattening a
 * JSONObject into maps, and trimming a leading slash from paths. Each helper is stateless and
 * works only on its arguments.
 */
package com.netease.cloudmusic.core.jsbridge.rpc

import org.json.JSONException
import org.json.JSONObject

class NativeRpcUtils {

    companion object {

        val ROUTER_NAME = "ROUTER_NAME"
        val HEADER_ROUTER_KEY = "X-MUSIC-LOC-SITE"
        val HEADER_PRE_ROUTER_VALUE = "300_"

        val RPC_REQUEST_HEADER_CONFIG_KEY = "network#addHeaderSampleRate"

        /**
         * 添加 routerName
         * @param headers   请求 header
         * @param routerName routerName 标识
         */
        fun addRouterNameHeader(headers: HashMap<String, String>, routerName: String) {
            // For routerName abc the header X-MUSIC-LOC-SITE becomes 300_abc, replacing any
            // earlier value.
            headers[HEADER_ROUTER_KEY] = HEADER_PRE_ROUTER_VALUE + routerName
        }

        fun addRouterNameHeader(headers: MutableMap<String, String> , routerName: String) {
            headers[HEADER_ROUTER_KEY] = HEADER_PRE_ROUTER_VALUE + routerName
        }

        /**
         * 参数连续的字符串数组生成 JsonString
         */
        @JvmStatic
        fun jsonStr(vararg kvs: Any): String {
            // For example jsonStr("a", 1, "b", "x") returns {"a":1,"b":"x"}.
            return json(*kvs).toString()
        }

        /**
         * 参数连续的字符串数组生成 JsonObject
         */
        @JvmStatic
        fun json(vararg kvs: Any): JSONObject {
            val json = JSONObject()
            try {
                var i = 0
                // Arguments must come in key and value pairs with String keys. An odd count throws
                // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException,
                // and neither is caught here.
                while (i < kvs.size) {
                    json.put(kvs[i] as String, kvs[i + 1])
                    i += 2
                }
            } catch (e: JSONException) {
                // A JSONException from put stops the loop, and the pairs added before it are still
                // returned.
                e.printStackTrace()
            }

            return json
        }

        @JvmStatic
        fun stringToJson(data: String?): JSONObject {
            return try {
                // Null becomes an empty string, which JSONObject rejects, so null, empty and
                // malformed text all end in an empty object.
                JSONObject(data ?: "")
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }
        }

        @Throws(JSONException::class)
        @JvmStatic
        fun jsonToMap(jsonObject: JSONObject?): Map<String, String> {
            val tempMap = HashMap<String, String>()
            jsonObject?.let {
                it.keys().let {keysIterator ->
                    while (keysIterator.hasNext()) {
                        val key = keysIterator.next()
                        // Every value is turned into text, so a nested object becomes its JSON
                        // string and a JSON null becomes the text null; a null jsonObject gives an
                        // empty map.
                        val value = it.get(key).toString()
                        tempMap[key] = value
                    }
                }

            }
            return tempMap
        }

        @Throws(JSONException::class)
        @JvmStatic
        fun jsonToHashMap(jsonObject: JSONObject?): HashMap<String, String> {
            val tempMap = HashMap<String, String>()
            jsonObject?.let {
                it.keys().let {keysIterator ->
                    while (keysIterator.hasNext()) {
                        val key = keysIterator.next()
                        val value = it.get(key).toString()
                        tempMap[key] = value
                    }
                }

            }
            return tempMap
        }

        @Throws(JSONException::class)
        @JvmStatic
        fun jsonToObjectMap(jsonObject: JSONObject?): Map<String, Any> {
            val tempMap = HashMap<String, Any>()
            jsonObject?.let {
                it.keys().let {keysIterator ->
                    while (keysIterator.hasNext()) {
                        val key = keysIterator.next()
                        // Values keep their JSON types here, including nested JSONObject,
                        // JSONArray and the JSONObject.NULL marker.
                        val value = it.get(key)
                        tempMap[key] = value
                    }
                }

            }
            return tempMap
        }

        @JvmStatic
        fun convertPath(path: String) : String {
            var target = path
            // Only one leading slash is removed, so //a becomes /a and a/b is returned unchanged.
            if (target.startsWith("/")) {
                target = target.substring(1)
            }
            return target
        }
    }
}
