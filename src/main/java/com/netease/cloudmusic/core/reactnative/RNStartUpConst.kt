/*
 * Gathers the string constants used to track React Native startup: stage type codes, stage and
 * module names, data source labels, keys for extra fields, bundle type codes, page types, A/B test
 * keys and monitor settings. The object holds no state or logic. Every value is a compile-time
 * constant, so callers compare these strings or use them as keys directly.
 */
package com.netease.cloudmusic.core.reactnative

import kotlin.ReplaceWith

object RNStartUpConst {
    //成功
    const val stageTypeAttached = "003"

    //rn 页面已经渲染但没有渲染完成
    const val stageTypeRenderEnd = "004"

    //容错（或阻断）变为兜底流程（未完成）
    const val stageTypeError = "002"

    /**
     * Stage type codes are zero-padded three-digit strings from "000" to "004", so their text
     * order matches their numeric order.
     */
    const val stageTypeUndone = "001"

    @Deprecated("老版本该stage有问题，废弃", ReplaceWith("RNStartUpConst.stageTypeAttached"))
    const val stageTypeDone = "000"

    const val keySession = "startupSession"

    const val stageCreateContext = "createContext"
    const val stageLoadBundle = "loadBundle"
    const val stageRender = "render"
    const val stageAttachRoot = "attachRoot"
    const val stageResponding = "responding"

    /**
     * Module labels are capitalised, unlike the lowerCamel stage names above. Keep that form when
     * adding new ones, because the values are matched as exact strings.
     */
    const val moduleCache = "ObtainBundleCache"
    const val moduleDownloadBundle = "DownloadBundle"
    const val moduleRender = "Render"
    const val moduleAttachRoot = "AttachRoot"
    const val moduleResponding = "Responding"
    const val moduleLoadData = "LoadData"
    const val moduleNetwork = "Network"
    const val moduleLoadBiz = "LoadBiz"
    const val moduleFileOperation = "FileOperation"
    const val moduleLoadBundleInfo = "LoadBundleInfo"
    const val moduleBundleValidator = "BundleValidator"
    const val moduleOffline = "GetOfflineBundle"


    /**
     * The data type and the data source share the same text value.
     */
    const val chainDataType = "reactStartup"
    const val chainDataSource = "reactStartup"

    const val srcNetwork = "network"
    const val srcCache = "cache"
    const val srcBackup = "backup"

    /**
     * These are key names for extra fields, not values. Renaming one changes the key under which
     * its data is stored.
     */
    const val extraModuleName = "rnModuleName"
    const val extraIsApiPreFetch = "isApiPreFetch"
    const val extraIsCachedBundle = "isCachedBundle"
    const val extraIsPatch = "isPatch"
    const val extraForceUpdate = "isForceUpdate"
    const val extraIsUsePreloadHost = "isUsePreloadHost"
    const val extraIsOfflineBundle = "isOfflineBundle"
    const val extraBundleSource = "bundleSource"
    const val extraBundleVersion = "bundleVersion"
    const val extraBasicVersion = "rnBasicVersion"
    const val extraLastStartTime = "lastStartTime"
    const val extraIsApiPreFetchEnable = "isApiPreFetchEnable"
    const val extraIsBundlePreFetchEnable = "isBundlePreFetchEnable"

    const val extraSplitState = "splitState"

    /**
     * Bundle type codes are numeric strings "0" to "4", not integers, so they must be compared
     * with string equality.
     */
    const val BUNDLE_TYPE_NORMAL = "0"
    //SPLIT指2.0bundle中比较新的bundle, AU_SPLIT指2.0bundle中以 _split 后缀命名的bundle
    const val BUNDLE_TYPE_SPLIT = "1"
    const val BUNDLE_TYPE_AUTO_SPLIT = "2"
    //配置BUNDLE_TYPE_SPLIT, 但在bundlesplit目录下没有bundle包, 会走BUNDLE_TYPE_NORMAL
    const val BUNDLE_TYPE_HAS_SPLIT_BUT_NOT = "3"
    //配置BUNDLE_TYPE_SPLIT, 但没有要加载的bundle, 统计时会以0.0.0记录
    const val BUNDLE_TYPE_CONFIG_EMPTY = "4"

    const val extraStageType = "stageType"

    const val extraPreloadBundleType = "preloadBundleType"

    const val extraPageType = "rnPageType"
    //rn + 相同版本的webview
    const val pageTypeEmbedded = "embedded"
    //正常的rn 模块页面
    const val pageTypeNormal = "normal"
    //js脚本类型
    const val pageTypeScript = "script"


    /**
     * The two A/B test names use different naming styles, hyphenated and snake_case, so each must
     * be matched exactly as written.
     */
    const val rnAbTest = "rnAbTest"
    const val abTestEnableLCPPerform = "FH-RNLCPPerformance"
    const val abTestAutoLcp = "rn_auto_lcp"


    //内部启动链上的hook名和阶段名
    const val monitorHandlerName = "rnStartup"
    const val monitorLogVersion = "0.0.1"
    /**
     * This key's text equals the name of monitorLogVersion, while monitorLogVersion itself holds
     * the version value "0.0.1".
     */
    const val extraLogVersion = "monitorLogVersion"

    /**
     * This is the only constant with an explicit type, and it joins its parts with '#'.
     */
    const val startupPostDelayConfig: String = "reactNative#startupPostDelay"

    const val extraLcpElement = "lcpElement"

    const val extraPage = "page"

    const val extraAppConfigVersion = "appConfigVersion"
}
