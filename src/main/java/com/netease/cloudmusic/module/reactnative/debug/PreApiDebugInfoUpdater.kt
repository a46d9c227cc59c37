/*
 * Tracks API prefetching for one React Native page and reports the outcome as debug info. At
 * construction it registers a callback with the pre-API service, keyed by a route name built from
 * the module name and the URL's "route" query parameter. Configuration problems from the service
 * are reported straight away. Per-URL load results are kept in a concurrent map, and each hit sets
 * that entry's isHit flag. Starting a load schedules a check on the main thread 5 seconds later,
 * which reports either success or one line for each failed or unhit API. If startupSession is set
 * and every recorded API has been hit, the startup process gets an "isApiPreFetch" extra.
 */
package com.netease.cloudmusic.module.reactnative.debug

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import java.util.concurrent.ConcurrentHashMap

/**
 * API预缓存调试信息更新器
 *
 * 负责跟踪和记录RN模块的API预加载情况，包括加载状态、命中情况和超时处理
 *
 * @param moduleName 模块名称
 * @param url 模块URL，用于获取routeName
 */
class PreApiDebugInfoUpdater(private val moduleName:String, private val url:String) : DefaultBundleDebugInfoUpdater() {

    companion object{
        /**
         * Delay in milliseconds between onStartLoadApi and the onLoadApiTimeOut check.
         */
        private const val LOAD_API_DURATION = 5000L
    }

    /**
     * API加载状态数据类
     *
     * @param urlKey API的URL标识
     * @param state API加载状态
     * @param isHit 是否被命中
     * @param message 状态相关的消息
     */
    data class LoadApiBean(
        var urlKey: String,
        var state: RNLoadApiState,
        var isHit : Boolean,
        var message : String?
    )

    /** RN启动会话ID，用于启动时标记 */
    var startupSession : String? = null

    /** 存储每个API的加载状态 */
    private val urlStateMap = ConcurrentHashMap<String, LoadApiBean>()

    /**
     * 预API回调实现
     *
     * 处理API预加载的各种回调事件，如加载开始、加载完成、命中API等
     */
    private val preApiDebugCallback = object : RNPreApiDebugCallback {

        // Bound to the main looper, so the delayed check runs on the UI thread whichever thread
        // calls onStartLoadApi.
        private val handler = Handler(Looper.getMainLooper())

        // The identify argument is not used, and each call schedules its own check, so two starts
        // produce two reports.
        override fun onStartLoadApi(identify: String) {
            // 开启加载API任务，设置超时定时器
            handler.postDelayed({
                onLoadApiTimeOut()
            }, LOAD_API_DURATION)
        }

        override fun notOpenLoadApi(identify: String) {
            notOpenLoadApiInner()
        }

        override fun notConfigLoadApi(identify: String) {
            notConfigLoadApiInner()
        }

        override fun loadApiCountOut(identify: String, preCount: Int, postCount: Int) {
            // 超出限制
            loadApiCountOutInner(preCount, postCount)
        }

        override fun onApiLoadCallback(identify: String, urlKey: String, state: RNLoadApiState, message: String?) {
            // 更新状态
            onApiLoadCallbackInner(urlKey, state, message)
        }

        override fun hitApi(urlKey: String) {
            onHitInner(urlKey)
        }
    }

    init {
        // If the service lookup returns null, no callback is registered and nothing is ever
        // tracked. For example, moduleName "home" with a URL query of route=list registers under
        // "home/list".
        RNServiceCenter.get(RNPreApiService::class.java)?.registerCallback(getRouteName(), preApiDebugCallback)
    }

    /**
     * 未开启API预加载开关时的内部处理
     */
    private fun notOpenLoadApiInner() {
        updateDebugInfo(DebugInfoCode.ERROR, "没有开启api预加载开关")
    }

    /**
     * 未配置API预加载时的内部处理
     */
    private fun notConfigLoadApiInner() {
        updateDebugInfo(DebugInfoCode.INFO, "未配置API预加载")
    }

    /**
     * API预加载超出数量限制时的内部处理
     *
     * @param preCount 预加载允许的最大数量
     * @param postCount 实际配置的数量
     */
    private fun loadApiCountOutInner(preCount:Int, postCount: Int) {
        updateDebugInfo(DebugInfoCode.ERROR, "配置API预加载但是超出数量限制,最多${preCount}个，目前${postCount}个")
    }

    /**
     * API加载状态回调的内部处理
     *
     * @param urlKey API的URL标识
     * @param state 加载状态
     * @param message 状态消息
     */
    private fun onApiLoadCallbackInner(urlKey: String, state: RNLoadApiState, message: String?) {
        // Replaces any earlier bean for the same key and resets isHit to false, so a hit that
        // arrives before a later load callback for that key is lost.
        urlStateMap[urlKey] = LoadApiBean(urlKey, state, false, message)
    }

    /**
     * API命中处理
     *
     * 标记API命中状态，并在所有API都被命中后通知启动服务
     *
     * @param urlKey 被命中的API的URL标识
     */
    private fun onHitInner(urlKey: String){
        // A hit for a key that has no bean yet is ignored here, but the map is still checked
        // below.
        urlStateMap[urlKey]?.isHit = true
        // Without a startup session the hit only updates the map, and nothing is sent to the
        // startup service.
        startupSession?.let { session->
            // 筛选出尚未命中的项目
            val filteredMap = urlStateMap
                .filter { !it.value.isHit }

            // 当 filteredMap 为空时，所有项目都已命中
            if (filteredMap.isEmpty()){
                RNServiceCenter.get(RNStartupService::class.java)?.let {
                    val startUpProcess = it.get(session)
                    startUpProcess?.putExtra("isApiPreFetch", "true")
                }
            }
        }
    }

    /**
     * API加载超时处理
     *
     * 检查所有API的加载和命中状态，并更新相应的调试信息
     */
    private fun onLoadApiTimeOut() {
        // 处理异常情况
        val errorRequests = mutableListOf<LoadApiBean>()
        urlStateMap.forEach { (_, value) ->
            // 失败或者超时未命中
            if (value.state == RNLoadApiState.FAILED || !value.isHit) {
                errorRequests.add(value)
            }
        }

        // 更新正常状态
        if (errorRequests.isEmpty()) {
            updateDebugInfo(DebugInfoCode.SUCCESS, "配置了API预加载，匹配加载都OK ")
            return
        }

        // 处理错误状态
        val errorMessage = StringBuilder()
        errorRequests.forEach { loadApiBean ->
            val messages = if (loadApiBean.state == RNLoadApiState.FAILED) {
                "配置了API预加载但是预加载请求失败: ${loadApiBean.urlKey}, ${loadApiBean.message}"
            } else {
                "配置了API预加载但是存在未匹配到情况: ${loadApiBean.urlKey}"
            }
            // Every entry, including the last, is followed by "<br/>".
            errorMessage.append(messages).append("<br/>")
        }
        updateDebugInfo(DebugInfoCode.ERROR, errorMessage.toString())
    }

    /**
     * 获取路由名称
     *
     * 从URL中提取路由参数，如果没有则使用模块名称
     *
     * @return 用于API预加载的路由名称
     */
    private fun getRouteName(): String {
        /**
         * 不透明的 URI 不支持 getQueryParameter，
         * 因此先判断 Uri.isOpaque
         */
        val uriParam = Uri.parse(url)
        val routeValue = if (!uriParam.isOpaque) {
            uriParam.getQueryParameter("route")
        } else {
            ""
        }

        // 如果没有路由参数，则使用模块名称
        return if (routeValue.isNullOrEmpty()) {
            // Both the empty string from the opaque branch and a null from a missing parameter
            // fall back to the bare module name.
            moduleName
        } else {
            "$moduleName/$routeValue"
        }
    }
}
