/*
 * Prefetches the API requests configured for an identifier and hands each result to callbacks that
 * register while its request is still running. load reads a JSON array of API entries from
 * cache.apiPref on a pool thread, caps it at loadCount, and passes each entry to loadInternal.
 * loadInternal sends the request, saves the response through cache.saveResult and records a task
 * in the identifier's map under its url key. addCallback attaches to such a pending task. When the
 * request ends, the main thread removes the task and gives cache.getResult to its callbacks, while
 * clear cancels and drops an identifier's tasks.
 */
package com.netease.cloudmusic.reactnative.network

import com.netease.cloudmusic.module.reactnative.debug.RNLoadApiState
import com.netease.cloudmusic.module.reactnative.debug.RNPreApiDebugInfoManager
import com.netease.cloudmusic.reactnative.service.RNPreAiResult
import com.netease.cloudmusic.reactnative.service.RNPreApiCallback
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class RNApiLoader internal constructor(private val cache: RNApiCache) {

    /**
     * Resolved once, on first use; falls back to 5 when RNServiceCenter returns no
     * RNPreApiService.
     */
    private val loadCount by lazy { RNServiceCenter.get(RNPreApiService::class.java)?.loadCountLimit() ?: 5 }


    // identifier -> Map<urlKey, taskInfo>
    private val tasks = mutableMapOf<String, MutableMap<String, RNApiTaskInfo>>()

    fun load(identifier: String, params: Map<String, String>) {
        // The per-identifier map is created on the calling thread before any request starts, so
        // every task of this load goes into the same map object that clear later removes.
        val apiMap = tasks.computeIfAbsent(identifier) { mutableMapOf() }
        ReactNativeThreadPool.submitTask {
            // 取出对应identifier配置的api
            val ret = cache.apiPref.getString(identifier, null) ?: run {
                // With no stored config for the identifier, only the debug report is made and
                // nothing is requested.
                RNPreApiDebugInfoManager.notConfigLoadApi(identifier)
                return@submitTask
            }
            try {
                val array = JSONArray(ret)
                // 对加载的api数量做上限限制
                val count = minOf(array.length(), loadCount)
                // Example: loadCount 5 and 8 configured entries give count 5, so only the first
                // five load and the overflow is reported.
                if (array.length() > loadCount) RNPreApiDebugInfoManager.loadApiCountOut(identifier, loadCount, array.length())
                // An empty array requests nothing and reports no start.
                if (count > 0) {
                    RNPreApiDebugInfoManager.startLoadApi(identifier)

                    for (i in 0 until count) {
                        val apiObj = array.getJSONObject(i)
                        loadInternal(identifier, apiObj, params, apiMap)
                    }
                }
            } catch (e: JSONException) {
                // A malformed array or a non-object entry ends the loop there; requests already
                // submitted for earlier entries keep running.
                e.printStackTrace()
            }
        }

    }

    fun onHit(urlKey: String) {
        RNPreApiDebugInfoManager.hitApi(urlKey)
    }



    /**
     * Searches every identifier's map and attaches to the first task found with this key. Returns
     * false when no pending task holds the key, including a request whose main-thread cleanup has
     * already removed it.
     */
    fun addCallback(urlKey: String, callback: RNPreApiCallback): Boolean {
        for (apiMap in tasks.values) {
            if (apiMap.containsKey(urlKey)) {
                return apiMap[urlKey]?.let {
                    it.callbackList.add(callback)
                    true
                } ?: false
            }
        }
        return false
    }


    /**
     * The release is reported even when the identifier has no tasks; cancel(true) may interrupt a
     * running request.
     */
    fun clear(identifier: String) {
        RNPreApiDebugInfoManager.onRelease(identifier)
        val apiMap = tasks.remove(identifier) ?: return
        for ((_, task) in apiMap) {
            task.task.cancel(true) //取消尚未完成的请求任务
            task.callbackList.clear()
        }
        apiMap.clear()
    }

    /**
     * bundleName receives load's identifier and cacheDir receives load's params map.
     */
    private fun loadInternal(bundleName: String,
                             apiObj: JSONObject,
                             cacheDir: Map<String, String>,
                             apiMap: MutableMap<String, RNApiTaskInfo>) {

        // A missing or non-string url makes this entry skipped rather than failing the whole load.
        val url = try {
            apiObj.getString("url")
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } ?: return //url为空不加载

        val req = RNApiCache.jsonToUrl(url, cacheDir)
        val params = apiObj.optJSONObject("params")

        // The same key names the debug state, the cache slot and the apiMap entry, so two entries
        // producing one key share a slot.
        val key = RNApiCache.buildUrlKey(req, params, cacheDir)

        RNPreApiDebugInfoManager.loadApiState(bundleName, key, RNLoadApiState.REQUEST)

        val hdrs = HashMap<String, String>()
        // Set once the request work ends, so a late registration can tell the task has already
        // finished.
        val finished = AtomicBoolean(false)
        val task = ReactNativeThreadPool.submitTask {
            try {
                val response = NetworkClient.requestSync(req,
                    RNApiCache.jsonToBody(params, cacheDir),
                    hdrs,
                    "GET")
                val requestUrl = response.request.url
                val code = response.code
                val headers = response.headers.toMap()
                val body = response.body?.string()
                // Any response with a body is cached, even a non-200 one; only a body with code
                // 200 counts as SUCCESS.
                if (body != null) {
                    val result = RNPreAiResult(code, body, headers, requestUrl.toString())
                    cache.saveResult(bundleName, key, result)
                }
                if (body != null && code == 200) {
                    RNPreApiDebugInfoManager.loadApiState(bundleName, key, RNLoadApiState.SUCCESS)
                } else RNPreApiDebugInfoManager.loadApiState(bundleName, key, RNLoadApiState.FAILED)
            } catch (e: Exception) {
                // A thrown request is reported as FAILED with its message and nothing new is
                // cached.
                RNPreApiDebugInfoManager.loadApiState(bundleName, key, RNLoadApiState.FAILED, e.message)
                e.printStackTrace()
            } finally {
                finished.set(true)
                RNApiCache.doOnMainThread {
                    // 主线程执行完了再去移除，防止addCallback 和 移除的竞态
                    apiMap.remove(key)?.let {
                        if (!it.callbackList.isEmpty()) {
                            // Callbacks get whatever the cache holds for key, which after a failed
                            // request is not a fresh result.
                            val ret = cache.getResult(key)
                            it.callbackList.forEach { callback ->
                                callback.onApiResult(ret)
                            }
                            RNPreApiDebugInfoManager.hitApi(key)
                            it.callbackList.clear()
                        }
                    }
                }
            }
        }
        // 在task已经执行完毕的时候不添加进去
        if (!task.isDone)
            RNApiCache.doOnMainThread { // 防止和clear的竞态
                // This check and the removal at completion both run on the main thread. Either the
                // task is stored before its completion post removes it, or finished is already
                // true and it is never stored.
                if (!finished.get()) apiMap[key] = RNApiTaskInfo(task)
            }
    }
}
