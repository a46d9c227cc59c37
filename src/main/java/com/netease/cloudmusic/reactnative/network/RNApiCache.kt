/*
 * Stores API configs in shared preferences and keeps fetched results in memory, grouped by
 * identifier and keyed by a normalized URL. The preferences come from RNEnvService if it is
 * registered, else from the app's private preferences. Results are written on the main thread
 * through doOnMainThread and removed when read. The companion builds request keys by merging URL
 * and JSON query parameters and filling "${name}" placeholders.
 */
package com.netease.cloudmusic.reactnative.network

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNPreAiResult
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import org.json.JSONException
import org.json.JSONObject

internal class RNApiCache {
    /**
     * Maps identifier to urlKey to result, so clear can drop every result of one identifier at
     * once.
     */
    private val results = mutableMapOf<String, MutableMap<String, RNPreAiResult>>()

    val apiPref: SharedPreferences
        get() = RNServiceCenter.get(RNEnvService::class.java)?.getPreference(MusicRN.application, PREF_NAME, true) ?: MusicRN.application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun saveApiConfig(configJSON: JSONObject) {
        val apiPref = apiPref
        val editor = apiPref.edit()
        // Each top-level key holds one identifier's array of API entries, stored as a JSON string.
        // A key whose value is not an array is skipped.
        for (key in configJSON.keys()) {
            try {
                editor.putString(key, configJSON.getJSONArray(key).toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        editor.apply()
    }


    fun saveResult(identify: String, urlKey: String, result: RNPreAiResult) {
        doOnMainThread {
            results.getOrPut(identify){ mutableMapOf() }[urlKey] = result
        }
    }

    /**
     * Searches every identifier's map and removes the first match, so the same key cannot be
     * served twice.
     */
    fun getResult(urlKey: String): RNPreAiResult? {
        results.values.forEach {
            if (it.containsKey(urlKey)) {
                return it.remove(urlKey)
            }
        }
        return null
    }

    fun clear(identify: String) {
        results.remove(identify)?.clear()
    }


    companion object {
        private const val PREF_NAME = "core_webcache_api"

        internal fun buildUrlKey(
            url: String,
            query: JSONObject?,
            params: Map<String, String>
        ): String {
            // Works on a copy, so the caller's JSONObject is never changed.
            val newQuery = if (query != null) JSONObject(query.toString()) else JSONObject()
            val uri = Uri.parse(url)
            //将url中自带参数合并到query中
            val queriesNames = uri.queryParameterNames
            for (name in queriesNames) {
                // Explicit query values win: for "a?x=1" with query {"x":"3"}, x stays 3. With
                // {"y":"2"}, x=1 is added.
                if (newQuery.isNull(name)) {
                    newQuery.put(name, uri.getQueryParameter(name))
                }
            }

            val builder = uri.buildUpon().clearQuery()
            // Sorting by key makes the key independent of parameter order: both query orders above
            // give "a?x=…&y=2".
            val params = jsonToBody(newQuery, params).toSortedMap()
            params.forEach { (key, value) ->
                builder.appendQueryParameter(key, value.toString())
            }
            return builder.build().toString()
        }

        internal fun jsonToUrl(url: String, params: Map<String, String>): String {
            var newUrl = url
            params.forEach { (key: String, value: String) ->
                "\${$key}".let {
                    if (newUrl.contains(it)) {
                        newUrl = newUrl.replace(it, value)
                    }
                }
            }
            return newUrl
        }

        internal fun jsonToBody(
            jsonObject: JSONObject?,
            params: Map<String, String>
        ): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            jsonObject?.keys()?.forEach {
                val value = jsonObject.get(it)
                val replaceParam = when {
                    // A value such as "${ id }" looks up "id" after trimming. If it is missing
                    // from params, or the value is not a string, the original value is kept.
                    value is String && value.startsWith("\${") && value.endsWith("}") -> {
                        val valueKey = value.substring(2, value.length - 1)
                        params[valueKey.trim()]
                    }
                    else -> null
                }
                result[it] = replaceParam ?: value

            }

            return result
        }

        fun getParamsFromUrl(url: String): Map<String, String> {
            val result = HashMap<String, String>()
            Uri.parse(url)?.apply {
                queryParameterNames?.forEach {
                    // A parameter given without a value maps to "".
                    result[it] = getQueryParameter(it).orEmpty()
                }
            }
            return result
        }

        /**
         * Runs at once when already on the main looper; otherwise posts to the UI thread, so the
         * block runs later.
         */
        internal fun doOnMainThread(block: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                block()
            } else {
                ReactNativeThreadPool.postonUI {
                    block()
                }
            }
        }
    }
}
