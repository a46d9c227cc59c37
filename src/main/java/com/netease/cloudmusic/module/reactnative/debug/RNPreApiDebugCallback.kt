/*
 * Callback registered per identify to follow API preloading: disabled, unconfigured, started,
 * per-URL results, trimming to a count limit, and later hits.
 */
package com.netease.cloudmusic.module.reactnative.debug

interface RNPreApiDebugCallback {

    // 接口未开启
    fun notOpenLoadApi(identify: String)

    // 未配置预加载接口
    fun notConfigLoadApi(identify: String)

    // 开始加载接口
    fun onStartLoadApi(identify: String)

    // 加载接口结果回调
    fun onApiLoadCallback(identify: String, urlKey: String, state: RNLoadApiState, message: String? = null)

    // 接口命中回调
    fun hitApi(urlKey: String)

    // 超过接口数量限制，进行裁剪提醒
    fun loadApiCountOut(identify: String, preCount: Int, postCount: Int)
}
