/*
 * Service contract for API preloading keyed by an identifier. It covers listing and loading the
 * APIs, delivering results to an RNPreApiCallback, releasing them, storing the config and
 * reporting a count limit.
 */
package com.netease.cloudmusic.reactnative.service

import com.netease.cloudmusic.module.reactnative.debug.RNPreApiDebugCallback
import org.json.JSONException
import org.json.JSONObject

interface RNPreApiService : RNService {
    /*
    * 获取需要预加载的接口列表
    * */
    fun getApiList(identifier: String): List<String>

    /*
     * 紧急释放
     * */
    fun onRelease(identifier: String)

    /**
     * 按需释放，某个页面不再使用
     */
    fun onRelease(identifier: String, version: String?) {}


    fun loadApi(identifier: String, params: Map<String, String>)


    /**
     * The result itself arrives through callback, and the Boolean return value is separate from
     * it.
     */
    @Throws(JSONException::class)
    fun getApiResult(path: String, query: JSONObject?, callback: RNPreApiCallback): Boolean

    /**
     * 保存预加载配置
     */
    fun saveApiConfig(configStr: String)

    /**
     * 获取预加载上限
     */
    fun loadCountLimit(): Int

    /**
     * 预加载调试设置监听回调
     */
    fun registerCallback(identify: String, callback: RNPreApiDebugCallback)
}
