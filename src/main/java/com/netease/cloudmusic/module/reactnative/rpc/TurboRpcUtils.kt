/*
 * Converts values between the React Native bridge and the RPC message types. Inbound, mapToMessage
 * copies a ReadableMap into plain HashMaps and ArrayLists with toHashMap and toArrayList, then
 * reads module, method, _meta and params out of them with defaulting getters. Outbound,
 * resultToMap builds nested WritableNativeMaps from a NativeRpcResult, sending its JSON data
 * through jsonToMap and makeNativeMap. makeNativeObject, makeNativeArray, makeNativeMap and
 * addEntry call one another for nested containers, so conversion recurses to any depth. No state
 * is kept between calls.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TurboRpcUtils {

    companion object {


        /**
         * 将ReactNative的消息体转换为NativeRpcMessage，不存在强转风险
         * @param msg RN传递的消息体
         * @return NativeRpcMessage
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun mapToMessage(msg: ReadableMap): NativeRpcMessage {
            val message = NativeRpcMessage()
            // Copying into plain collections first lets every later read go through the mapGet
            // helpers, which use safe casts and return defaults instead of throwing when a key is
            // missing or has another type.
            val map = toHashMap(msg)
            message.module = mapGetString(map, "module")
            message.method = mapGetString(map, "method")

            mapGetMap(map, "_meta")?.let {
                message.meta.event = mapGetString(it, "event")
                // After parseNumber, seq may be an Int, Long or Double; toLong truncates any
                // fraction, and a missing or non-numeric seq becomes 0.
                message.meta.seq = mapGetLong(it, "seq")
                message.meta.objectId = mapGetString(it, "objectId")
                // The traps list may hold nested HashMaps and ArrayLists, which the org.json
                // JSONArray constructor wraps. When traps is absent or not a list, dataInfoArray
                // is set to null.
                message.meta.dataInfoArray =
                    mapGetList(it, "traps")?.let { trapList -> JSONArray(trapList) }
            }

            // params is assigned only when it arrived as a map; otherwise message.params keeps
            // whatever NativeRpcMessage sets it to.
            mapGetMap(map, "params")?.let {
                message.params = JSONObject(it)
            }

            return message
        }


        //#region-**************************Mapping-RN调用原生的方法参数转换***********************************//

        /**
         * Tests whether a java.lang.String object contains a number in decimal notation.
         *
         *
         * The following types of strings are described as decimal notation:
         *
         *  * values containing a ".", "e" or "E" (ie. floating point notation)
         *  * the value "-0"
         *
         *
         * @param value java.lang.String A String contains number.
         * @return true if the string contains a number in decimal notation, false otherwise.
         */
        @JvmStatic
        private fun isDecimalNotation(value: String): Boolean {
            // Examples: "1.5", "1e3" and "-0" return true, while "42" and "-7" return false.
            return value.indexOf('.') > -1 || value.indexOf('e') > -1
                    || value.indexOf('E') > -1 || "-0" == value
        }

        /**
         * 数字类型转换
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun parseNumber(value: Double): Number {
            // numberToString writes whole doubles without a fraction, so 3.0 becomes "3" and later
            // an Int, while 2.5 stays "2.5" and is returned as a Double.
            val str = JSONObject.numberToString(value)

            val firstChar = str[0]

            // Text that starts with anything other than a digit or minus skips parsing, and the
            // original Double is returned at the end.
            if (firstChar in '0'..'9' || firstChar == '-') {
                try {
                    // "-0" counts as decimal, so -0.0 goes this way and keeps its sign as a Double
                    // instead of collapsing to the integer 0.
                    if (this.isDecimalNotation(str)) {
                        val d = str.toDouble()
                        if (!d.isInfinite() && !d.isNaN()) {
                            return d
                        }
                    } else {
                        val longValue = str.toLong()
                        // The Long is accepted only if printing it gives back exactly the same
                        // text; any other text falls through to the raw Double.
                        if (str == longValue.toString()) {
                            // A value that fits in 32 bits becomes an Int, for example "3" gives
                            // 3. A larger one such as "3000000000" stays a Long.
                            return if (longValue == longValue.toInt().toLong())
                                longValue.toInt()
                            else
                                longValue
                        }
                    }
                } catch (e: Exception) {
                    // ignore the exception
                }
            }

            // Fallback used for unparsable text, for infinite or NaN results, and when either
            // parse throws.
            return value
        }

        /**
         * Convert a ReadableMap to a HashMap. Support map types: null, boolean,
         * number, string, array, map.
         * @param readableMap a ReadableMap containing params to convert
         * @return a map containing the params
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun toHashMap(readableMap: ReadableMap): HashMap<String, Any?> {
            // Only the entry keys are used. Each value is read again by key through the typed
            // getter that matches getType.
            val iterator = readableMap.entryIterator
            val hashMap = HashMap<String, Any?>()
            while (iterator.hasNext()) {
                val key = iterator.next().key
                when (readableMap.getType(key)) {
                    ReadableType.Null -> hashMap[key] = null
                    ReadableType.Boolean -> hashMap[key] = readableMap.getBoolean(key)
                    // Map numbers are narrowed by parseNumber, so a JS value of 7 arrives as Int 7
                    // rather than 7.0.
                    ReadableType.Number -> hashMap[key] = parseNumber(readableMap.getDouble(key))
                    ReadableType.String -> hashMap[key] = readableMap.getString(key)
                    ReadableType.Map -> {
                        val map = readableMap.getMap(key)
                        hashMap[key] = toHashMap(map!!)
                    }
                    ReadableType.Array -> {
                        val array = readableMap.getArray(key)
                        hashMap[key] = toArrayList(array!!)
                    }
                    else -> throw IllegalArgumentException("Could not convert object with key: $key.")
                }
            }
            return hashMap
        }

        /**
         * Convert a ReadableArray to a ArrayList. Support map types: null, boolean,
         * number, string, array, map.
         *
         * @param readableArray a ReadableArray containing params to convert
         * @return a list containing the params
         */
        @JvmStatic
        @Throws(JSONException::class)
        private fun toArrayList(readableArray: ReadableArray): ArrayList<Any?> {
            val list = ArrayList<Any?>()
            for (i in 0 until readableArray.size()) {
                when (readableArray.getType(i)) {
                    ReadableType.Null -> list.add(null)
                    ReadableType.Boolean -> list.add(readableArray.getBoolean(i))
                    // Array elements keep the raw Double: a JS array [1] gives 1.0 here, while the
                    // same number as a map value goes through parseNumber.
                    ReadableType.Number -> list.add(readableArray.getDouble(i))
                    ReadableType.String -> list.add(readableArray.getString(i))
                    ReadableType.Map -> {
                        val map = readableArray.getMap(i)
                        list.add(toHashMap(map!!))
                    }
                    ReadableType.Array -> {
                        val array = readableArray.getArray(i)
                        list.add(toArrayList(array!!))
                    }
                    else -> throw IllegalArgumentException("Could not convert object at index: $i.")
                }
            }
            return list
        }


        private fun mapGetString(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: String = ""
        ): String {
            // Any non-null value is converted with toString, so a numeric 5 reads as "5". Only a
            // missing key or a null value uses the default.
            return hashMap[key]?.toString() ?: defaultValue
        }

        private fun mapGetLong(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: Long = 0
        ): Long {
            // Only Number values are accepted, so a string "5" yields the default 0.
            return (hashMap[key] as? Number)?.toLong() ?: defaultValue
        }

        private fun mapGetMap(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: HashMap<String, Any?>? = null
        ): HashMap<String, Any?>? {
            // The safe cast checks only that the value is a HashMap. Its String keys are
            // guaranteed because toHashMap is the only builder of these maps.
            return hashMap[key] as? HashMap<String, Any?> ?: defaultValue
        }

        private fun mapGetList(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: ArrayList<Any?>? = null
        ): ArrayList<Any?>? {
            // A value of any other type, such as a map, yields the default null instead of
            // throwing.
            return (hashMap[key] as? ArrayList<Any?>)
                ?: defaultValue
        }


        //#endregion****************************Mapping-RN调用原生的方法参数转换*************************************//

        //#region****************************Mapping-RPC返回值转换***********************************************//
        /**
         * 将RPC异步返回数据转换为传给RN的map
         * @param result rpc异步调用分发的结果
         * @return map
         */
        @JvmStatic
        fun resultToMap(
            result: NativeRpcResult,
        ): WritableNativeMap {

            // WritableNativeMap has no long setter, so seq is sent as a double; values above 2^53
            // lose precision.
            val metaMap = WritableNativeMap()
            metaMap.putDouble("seq", result.seq.toDouble())
            metaMap.putString("objectId", result.objectId)
            metaMap.putBoolean("keepLive", result.keepLive())
            metaMap.putString("event", result.event)

            val dataMap = WritableNativeMap()
            dataMap.putInt("code", result.code)
            dataMap.putString("message", result.message)
            // data is converted in two steps: JSON becomes a Kotlin Map, and makeNativeMap then
            // normalizes each value into bridge types.
            dataMap.putMap("data", makeNativeMap(jsonToMap(result.data)))

            val retMap = WritableNativeMap()
            retMap.putString("module", result.module)
            retMap.putString("method", result.method)
            retMap.putMap("_meta", metaMap)
            retMap.putMap("params", dataMap)
            // The result mirrors the inbound message: module, method and _meta at the top, with
            // params holding code, message and data.
            return retMap
        }

        @JvmStatic
        fun jsonToMap(jsonObject: JSONObject): Map<String, Any?> {
            val map: MutableMap<String, Any?> = HashMap()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // JSONObject.NULL values reach makeNativeObject and become real nulls, which are
                // written with putNull later.
                map[key] = makeNativeObject(jsonObject[key])
            }
            return map
        }

        @JvmStatic
        fun jsonToList(jsonArray: JSONArray): List<Any?>? {
            val list: MutableList<Any?> = ArrayList()
            for (i in 0 until jsonArray.length()) {
                list.add(makeNativeObject(jsonArray[i]))
            }
            return list
        }

        /**
         * Float/Long/Byte/Short are widened to Double; arrays, lists, maps, JSON and Bundle
         * values become WritableNativeArray/WritableNativeMap.
         */
        @JvmStatic
        private fun makeNativeObject(obj: Any?): Any? {

            // A Kotlin null is returned at once; both container builders turn it into a JS null.
            var nativeObj: Any = obj ?: return null

            // org.json marks JSON null with the JSONObject.NULL sentinel, which is mapped here to
            // a real null.
            if (JSONObject.NULL == nativeObj) {
                return null
            }
            // Int, Double, Boolean and String pass through unchanged, so an Int can later be
            // written with putInt and a Long such as 5L is sent as 5.0.
            if (nativeObj is Float || nativeObj is Long || nativeObj is Byte || nativeObj is Short) {
                nativeObj = (nativeObj as Number).toDouble()
            } else if (nativeObj is Array<*>) {
                // Only object arrays match Array<*>; they are viewed as a list and converted
                // element by element.
                nativeObj = makeNativeArray(nativeObj.asList())
            } else if (nativeObj is List<*>) {
                nativeObj = makeNativeArray(
                    nativeObj
                )
            } else if (nativeObj is JSONArray) {
                nativeObj = makeNativeArray((jsonToList(nativeObj)))
            } else
            if (nativeObj is Map<*, *>) {
                // The cast is unchecked. A map with non-String keys fails with ClassCastException
                // at the key cast in makeNativeMap.
                nativeObj = makeNativeMap((nativeObj as Map<String, Any?>?))
            } else if (nativeObj is JSONObject) {
                nativeObj = makeNativeMap((jsonToMap(nativeObj)))
            } else if (nativeObj is Bundle) {
                // Bundles are handed to React Native's own Arguments.makeNativeMap rather than
                // walked here.
                nativeObj = Arguments.makeNativeMap(nativeObj)
            }
            return nativeObj
        }

        @JvmStatic
        private fun makeNativeArray(objects: List<*>?): WritableNativeArray {
            val nativeArray = WritableNativeArray()
            if (objects != null) {
                val iterator: Iterator<*> = objects.iterator()
                var o: Any?
                while (iterator.hasNext()) {
                    o = iterator.next()
                    // Each element is normalized again, so nested containers recurse. Values that
                    // are already WritableNativeArray or WritableNativeMap pass through unchanged.
                    when (val obj = makeNativeObject(o)) {
                        null -> {
                            nativeArray.pushNull()
                        }

                        is Boolean -> {
                            nativeArray.pushBoolean((obj as Boolean))
                        }

                        is Int -> {
                            nativeArray.pushInt((obj as Int))
                        }

                        is Double -> {
                            nativeArray.pushDouble((obj as Number).toDouble())
                        }

                        is String -> {
                            nativeArray.pushString((obj as String))
                        }

                        is WritableNativeArray -> {
                            nativeArray.pushArray((obj as WritableNativeArray))
                        }

                        is WritableNativeMap -> {
                            nativeArray.pushMap((obj as WritableNativeMap))
                        }

                        else -> {
                            // Any other type, including Numbers other than Int and Double such as
                            // BigDecimal, is sent as its toString text.
                            nativeArray.pushString(obj.toString())
                        }
                    }
                }
            }
            return nativeArray
        }

        @JvmStatic
        private fun makeNativeMap(objects: Map<String, Any?>?): WritableNativeMap {
            val nativeMap = WritableNativeMap()
            if (objects != null) {
                val iterator: Iterator<Map.Entry<String, Any?>> = objects.entries.iterator()
                while (iterator.hasNext()) {
                    val entry: Map.Entry<*, *> = iterator.next() as Map.Entry<*, *>
                    addEntry(nativeMap, entry.key as String, entry.value)
                }
            }
            return nativeMap
        }

        @JvmStatic
        private fun addEntry(nativeMap: WritableNativeMap, key: String, value: Any?) {
            // Unlike makeNativeArray, this check accepts any remaining Number, so a BigDecimal
            // value becomes a double here but a string inside an array.
            val obj: Any? = this.makeNativeObject(value)
            if (obj == null) {
                nativeMap.putNull(key)
            } else if (obj is Boolean) {
                nativeMap.putBoolean(key, (obj as Boolean))
            } else if (obj is Int) {
                nativeMap.putInt(key, (obj as Int))
            } else if (obj is Number) {
                nativeMap.putDouble(key, (obj as Number).toDouble())
            } else if (obj is String) {
                nativeMap.putString(key, (obj as String))
            } else if (obj is WritableNativeArray) {
                nativeMap.putArray(key, (obj as WritableNativeArray))
            } else if (obj is WritableNativeMap) {
                nativeMap.putMap(key, (obj as WritableNativeMap))
            } else {
                nativeMap.putString(key, obj.toString())
            }
        }
            //#endregion****************************Mapping-RPC返回值转换***********************************************//
    }


}
