/*
 * Holds the React Native container's startup switches as an immutable object that only its Builder
 * can create. Callers chain Builder setters, each returning the same Builder, then call build,
 * which passes the current values into a new RNInitConfig, so later setter calls do not change
 * configs already built. Some setters flip several switches at once, and build fixes the
 * empty-screen check to true whatever was set. RNHostManager reads enablePreInitHostUpdate from
 * the built config to decide whether bundle updates are dispatched.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.reactnative.utils.isAppDebug

/**
 * The private constructor means every instance comes from Builder.build, which fills these
 * parameters by position.
 */
class RNInitConfig private constructor(
    val appKey: String?,
    // 是否使用预发域名
    val isPretestDomain: Boolean,
    // 是否开启auto split功能
    val enableAutoSplit: Boolean,
    // 自定义auto split处理方案
    val autoSplitInterceptor: ((bundleUrl: String) -> Boolean)?,
    // 是否开启Rn api cdn功能
    val enableRnApiCdnDelegate: Boolean,
    // 是否开启启动性能监控
    val enableRnStartupMonitor: Boolean,
    // 是否开启白屏检测
    val enableCheckEmptyScreen: Boolean,
    // 是否开启截图上传功能
    val enableUploadScreenShot: Boolean,
    // 是否开启任务更新功能
    val enableTaskUpdater: Boolean,
    // 是否开启回到前台时更新功能
    val enableUpdateOnForeground: Boolean,
    // 是否开启用户pv更新功能
    val enableUserPvUpdate: Boolean,
    val enablePreInitHostUpdate: Boolean,
    // 是否开启rn 的 lcp
    val enableRnLcp: Boolean,
    // 是否开启xz
    val enableXz: Boolean,
    // 是否开启智能bundle功能
    val enableSmartBundle: Boolean,
    @Deprecated("废弃，不再使用")
    val enableRpcThread: Boolean,
) {

    override fun toString(): String {
        return "RNInitConfig(appKey=$appKey, isPretestDomain=$isPretestDomain, enableAutoSplit=$enableAutoSplit, " +
                "autoSplitInterceptor=$autoSplitInterceptor, enableRnApiCdnDelegate=$enableRnApiCdnDelegate, " +
                "enableRnStartupMonitor=$enableRnStartupMonitor, enableUploadScreenShot=$enableUploadScreenShot, " +
                "enableTaskUpdater=$enableTaskUpdater, enableUpdateOnForeground=$enableUpdateOnForeground, " +
                "enableUserPvUpdate=$enableUserPvUpdate, enablePreInitHostUpdate=$enablePreInitHostUpdate, " +
                "enableRnLcp=$enableRnLcp, enableXz=$enableXz, enableSmartBundle=$enableSmartBundle)"
    }

    class Builder {

        private var appKey: String? = null

        private var isPretestDomain = false

        private var enableAutoSplit = false

        private var autoSplitInterceptor: ((bundleUrl: String) -> Boolean)? = null

        private var enableRnApiCdnDelegate = false

        private var enableRnStartupMonitor = false

        private var enableUploadScreenShot = false

        private var enableTaskUpdater = false

        private var enableUpdateOnForeground = false

        private var enableUserPvUpdate = false

        private var enablePreInitHostUpdate = false

        private var enableRnLcp = false

        private var enableXz = false

        private var enableSmartBundle = false

        /**
         * The only switch that defaults to true; it reaches the config unchanged unless the
         * deprecated setter is called.
         */
        private var enableRpcThread = true

        /**
         * 同时设置任务更新、回到前台更新和用户pv更新开关
         */
        fun setTaskUpdaterEnable(enable: Boolean): Builder {
            enableTaskUpdater = enable
            enableUpdateOnForeground = enable
            enableUserPvUpdate = enable
            return this
        }

        fun setAppKey(appKey: String): Builder {
            this.appKey = appKey
            return this
        }

        fun setAutoSplitEnable(enable: Boolean): Builder {
            enableAutoSplit = enable
            return this
        }

        /**
         * Only stored here; without this call the built config holds null.
         */
        fun setAutoSplitInterceptor(intercept: (bundleUrl: String) -> Boolean): Builder {
            autoSplitInterceptor = intercept
            return this
        }

        fun setRnApiCdnDelegateEnable(enable: Boolean): Builder {
            enableRnApiCdnDelegate = enable
            return this
        }

        /**
         * Turns the startup monitor and the LCP switch on or off together; no setter changes
         * enableRnLcp alone.
         */
        fun setRnStartupMonitorEnable(enable: Boolean): Builder {
            enableRnStartupMonitor = enable
            enableRnLcp = enable
            return this
        }

        fun setRNEnableUploadScreenShot(enable: Boolean): Builder {
            enableUploadScreenShot = enable
            return this
        }

        fun setIsPretestDomain(isPretest: Boolean): Builder {
            isPretestDomain = isPretest
            return this
        }

        /**
         * When false, RNHostManager.notifyBundleUpdate returns early, so bundle updates never
         * reach pre-initialized hosts.
         */
        fun setPreInitHostUpdateEnable(enable: Boolean): Builder {
            enablePreInitHostUpdate = enable
            return this
        }

        fun setXzEnable(enable: Boolean): Builder {
            enableXz = enable
            return this
        }

        fun setEnableSmartBundle(enable: Boolean): Builder {
            enableSmartBundle = enable
            return this
        }

        @Deprecated("废弃，全量了，不再需要开光")
        fun setEnableCheckEmptyScreen(enable: Boolean): Builder {
            // Ignores its argument; build always passes true for enableCheckEmptyScreen.
            return this
        }

        @Deprecated("废弃")
        fun setEnableRpcThread(enable: Boolean): Builder {
            this.enableRpcThread = enable
            return this
        }

        fun build(): RNInitConfig {
            // The appKey check runs only with the CDN delegate enabled and only in debug builds; a
            // release build with a null or empty appKey still builds.
            if (enableRnApiCdnDelegate) {
                if (appKey.isNullOrEmpty() && isAppDebug()) {
                    throw IllegalArgumentException("使用Rn api cdn功能必须传appKey")
                }
            }
            // Arguments are positional: the literal true lands in enableCheckEmptyScreen, the
            // seventh parameter.
            return RNInitConfig(
                appKey,
                isPretestDomain,
                enableAutoSplit,
                autoSplitInterceptor,
                enableRnApiCdnDelegate,
                enableRnStartupMonitor,
                true,
                enableUploadScreenShot,
                enableTaskUpdater,
                enableUpdateOnForeground,
                enableUserPvUpdate,
                enablePreInitHostUpdate,
                enableRnLcp,
                enableXz,
                enableSmartBundle,
                enableRpcThread
            )
        }
    }
}
