/*
 * Groups string constants for custom React Native profiling events: field names such as module
 * name, timestamp and duration, a Bundle type, and bundle-fetch subtypes. Being const val, each
 * value is inlined at compile time wherever it is used.
 */
package com.netease.cloudmusic.reactnative

/**
 * ReactNative自定义性能测试事件常量字符串
 */
object RNProfilingConst {
    const val CdnEnabled = "cdnEnabled"
    const val TYPE_BUNDLE = "Bundle"
    const val ModuleName = "moduleName"
    const val Timestamp = "timestamp"
    const val Duration = "duration"
    const val Subtype = "subType"

    const val Subtype_ObtainBundleHitOffline = "ObtainBundleHitOffline" // 获取bundle时命中离线包
    const val Subtype_ObtainBundleInfo = "ObtainBundleInfo" // 获取bundle信息
    const val Subtype_DidObtainBundle = "DidObtainBundle" // 已获取bundle
    const val Subtype_WillObtainBundle = "WillObtainBundle" // 开始获取bundle
    const val Subtype_ObtainBundleWillNet = "ObtainBundleWillNet" // 获取bundle需要走网络请求
    const val Subtype_PreloadBundles = "PreloadBundles" // 预加载bundle
}
