package com.netease.cloudmusic.reactnative.service

/**
 * RN日志上报Service
 */
interface RNLogService : RNService {

    /**
     * 空页面检测结果上报
     */
    fun onEmptyScreenInfo(
        moduleName: String,
        component: String,
        bundleVersion: String,
        data: Map<String, Any?>
    )

    /**
     * LCP结果上报
     */
    fun onLcpInfo(name: String, data: Map<String, Any?>)
}
