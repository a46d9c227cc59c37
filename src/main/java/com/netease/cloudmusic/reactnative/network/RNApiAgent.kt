/*
 * Entry point for pre-requested API results. It saves per-identifier API configs into RNApiCache,
 * starts loads through RNApiLoader, and serves results by a normalized URL key. On a cache hit the
 * result goes straight to the callback; otherwise the callback waits in the loader. The
 * isOpenLoadApi switch turns off saving, loading and lookups, while onRelease and getApiList still
 * work.
 */
package com.netease.cloudmusic.reactnative.network

import com.netease.cloudmusic.core.reactnative.IRNNoProguard
import com.netease.cloudmusic.module.reactnative.debug.RNPreApiDebugInfoManager
import com.netease.cloudmusic.reactnative.service.RNPreApiCallback
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RNApiAgent : IRNNoProguard {
    private val apiCache = RNApiCache()
    /**
     * The loader shares this cache, so results it stores are the ones getApiResult reads.
     */
    private val apiLoader = RNApiLoader(apiCache)

    var isOpenLoadApi = true
        internal set

    fun saveApiConfig(configStr: String) {
        try {
            saveApiConfigInternal(JSONObject(configStr))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    internal fun saveApiConfigInternal(configJSON: JSONObject) {
        if (!isOpenLoadApi) {
            return
        }
        apiCache.saveApiConfig(configJSON)
    }

    fun loadApi(identifier: String, params: Map<String, String>) {
        if (!isOpenLoadApi) {
            RNPreApiDebugInfoManager.notOpenLoadApi(identifier)
            return
        }
        apiLoader.load(identifier, params)
    }

    fun getApiResult(path: String, query: JSONObject?, callback: RNPreApiCallback): Boolean {
        if (!isOpenLoadApi) {
            return false
        }

        // Built with empty params, so any "${...}" placeholders in the query stay as written. The
        // key must match the one the loader built for the same request.
        val key = RNApiCache.buildUrlKey(path, query, emptyMap<String, String>())
        // getResult removes the entry, so each cached result is handed to a callback once. onHit
        // tells the loader the key was used.
        apiCache.getResult(key)?.let {
            apiLoader.onHit(key)
            callback.onApiResult(it)
            return true
        }
        // On a miss, the loader's return value says whether the callback was registered.
        return apiLoader.addCallback(key, callback)
    }

    fun onRelease(identifier: String) {
        apiCache.clear(identifier)
        apiLoader.clear(identifier)
    }

    /**
     * Reads the JSON array stored under this identifier by saveApiConfig and collects every
     * non-empty "url" value. Malformed JSON gives a partial or empty list, but is rethrown in
     * debug builds.
     */
    fun getApiList(identifier: String): List<String> {
        val list = mutableListOf<String>()
        apiCache.apiPref.getString(identifier, null)?.let {
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    if (!json.isNull("url")) {
                        val url = json.optString("url")
                        if (url.isNotEmpty()) {
                            list.add(url)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                if (isAppDebug()) {
                    throw e
                }
            }
        }
        return list
    }
}
