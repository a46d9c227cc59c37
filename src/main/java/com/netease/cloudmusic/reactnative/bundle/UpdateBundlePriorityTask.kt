/*
 * Resolves which version of a React Native bundle a module should use and downloads it when
 * needed, as a task that a priority queue can order and run. The companion builders take either a
 * release entry, narrowed to the one version entry that fits the running app, or a ready bundle,
 * and store it as the preset. call goes through updateBundle, which looks up metadata in this
 * order: preset, local release cache, network. It skips the download when the configured version's
 * file already exists, and otherwise fetches the bundle and records it with
 * ReactNativeInitManagerInner. RNBundleUpdateCache drives both the metadata lookup and the queue
 * ordering.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.debug.PreBundleDebugInfoUpdater
import com.netease.cloudmusic.reactnative.BundleErrorInfo
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.NetworkBundleFetchProcessor
import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.RNProfilingLogger
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.ReactNativeInitManagerInner
import com.netease.cloudmusic.reactnative.applyDiffer
import com.netease.cloudmusic.reactnative.compareAppVersion
import com.netease.cloudmusic.reactnative.stackTraceToString
import com.netease.cloudmusic.reactnative.toBundleMetaInfo
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.api.PriorityTask
import com.netease.cloudmusic.reactnative.bundle.model.BundleReleaseInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleVersionInfo
import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNBundleService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.io.File
import java.io.IOException

class UpdateBundlePriorityTask(config: BundleUpdateConfig) :
    PriorityTask<BundleMetaInfo>(config) {

    companion object {
        private const val LEVEL_P1 = "P1"
        const val TYPE = "type"
        const val TYPE_PRELOAD = "preload"

        /**
         * Only the version entry that fits the running app is kept; if none fits, presetBundleInfo
         * stays null and call falls back to the cache and network lookup.
         */
        fun buildFrom(releaseInfo: BundleReleaseInfo): UpdateBundlePriorityTask {
            val bundleInfo = findBundleConfig(releaseInfo)
            val config = BundleUpdateConfig(releaseInfo.moduleName)
            return UpdateBundlePriorityTask(config).apply {
                this.level = releaseInfo.level
                this.presetBundleInfo = bundleInfo
            }
        }

        /**
         * The given bundle is returned by getBundleMetaInfo as is, so this task does no cache or
         * network lookup.
         */
        fun buildFrom(bundle: BundleMetaInfo): UpdateBundlePriorityTask {
            val config = BundleUpdateConfig(bundle.moduleName)
            return UpdateBundlePriorityTask(config).apply {
                this.presetBundleInfo = bundle
            }
        }

        /**
         * Any Throwable from the match is reported as FindBundleConfigError and turned into null,
         * so callers only see found or not found.
         */
        private fun findBundleConfig(releaseInfo: BundleReleaseInfo): BundleVersionInfo? {
            return try {
                val bundleInfo = getVersionInfo(releaseInfo.versionList)
                if (bundleInfo == null) {
                    RNBundleUpdaterLogUtil.log(
                        "findBundleInfo",
                        mutableMapOf(
                            "msg" to "No matching info for " + EnvContextUtils.getAppVersionName(
                                MusicRN.application
                            ) + " in $releaseInfo"
                        )
                    )
                }
                // Writes the module name onto the matched list element itself, not onto a new
                // object.
                bundleInfo ?.also {
                    it.moduleName = releaseInfo.moduleName
                }
            } catch (t: Throwable) {
                val statisticService: RNStatisticService? =
                    RNServiceCenter.get(RNStatisticService::class.java)
                statisticService ?.logDebugInfo(
                    "FindBundleConfigError", 1.0,
                    level = MonitorLevel.ERROR,
                    "trace",
                    t.stackTraceToString()
                )
                null
            }
        }

        /**
         * Picks the first entry in list order where compareAppVersion(app, min) is 1 or 0,
         * compareAppVersion(max, app) is 1, and isHermes is true. A blank min counts as passed (it
         * defaults to 1), and a blank max means no upper bound. Entries with isHermes false are
         * never chosen, and a null list gives null. If compareAppVersion returns 1 for newer and 0
         * for equal, app 8.5 fits min 8.0 and max 9.0, but app 9.0 fails because it equals max.
         */
        fun getVersionInfo(versionList: List<BundleVersionInfo> ?): BundleVersionInfo ? {
            val appVersionName = EnvContextUtils.getAppVersionName(MusicRN.application)
            val targetInfo: BundleVersionInfo ? = versionList?.firstOrNull {
                (it.minVersionName?.takeIf { it.isNotEmpty() }
                    ?.let { minVersion ->
                        compareAppVersion(appVersionName, minVersion.trim())
                    } ?: 1).let { result -> result == 1 || result == 0 }
                        && (it.maxVersionName.isNullOrEmpty() || 1 ==
                        compareAppVersion(it.maxVersionName!!.trim(), appVersionName))
                        && it.isHermes
            }
            return targetInfo
        }

        /**
         * checkUpdate is passed to RNBundleUpdateCache.getReleaseList, and getBundleMetaInfo
         * passes false. Returns null when the module has no release entry or when no entry fits
         * the app.
         */
        fun getBundleInfoFromConfig(
            moduleName: String,
            checkUpdate: Boolean = true
        ): BundleMetaInfo? {
            DebugLogUtils.log("BundleUpdate", "getBundleInfoFromConfig.{name =$moduleName}")
            val releaseList = RNBundleUpdateCache.getReleaseList(checkUpdate)
            val releaseInfo = releaseList ?.get(moduleName)
                ?: run {
                    RNBundleUpdaterLogUtil.log(
                        "findBundleInfo",
                        mutableMapOf("msg" to "Can't find releaseInfo for $moduleName")
                    )
                    return null
                }
            val bundleInfo = findBundleConfig(releaseInfo)
            // 如果配置中心包含了这个bundle，但是我们总结不出哪个是符合规则的bundle，则表示使用我们写的规则总结那个错误
            val bundleConfig = RNBundleUpdateCache.bundleConfig
            // A module listed in bundleConfig but with no fitting entry is reported as
            // BundleUpdate_ReleaseInfoNotFound, except on the pretest domain. The null result is
            // returned in either case.
            if (bundleConfig ?.contains(moduleName) == true) {
                val isPretestDomain =
                    RNContainerManager.rnInitConfig ?.isPretestDomain == true
                if (!isPretestDomain && bundleInfo == null) {
                    val statisticService: RNStatisticService? =
                        RNServiceCenter.get(RNStatisticService::class.java)
                    statisticService ?.logDebugInfo(
                        "BundleUpdate_ReleaseInfoNotFound",
                        1.0,
                        level = MonitorLevel.ERROR
                    )
                }
            }
            return bundleInfo
        }
    }

    /**
     * Release level copied from the release entry by buildFrom; only isLowPriority reads it.
     */
    var level: String? = null
    /**
     * When set, getBundleMetaInfo returns it directly and skips the cache and the network.
     */
    private var presetBundleInfo: BundleMetaInfo? = null

    /**
     * Only membership in bundleConfig matters. A task whose module is listed returns 1 against one
     * whose module is not, and the reverse returns -1. Two listed tasks, two unlisted tasks, or a
     * null bundleConfig give 0. Comparing with another task type throws in debug builds and
     * returns 0 otherwise.
     */
    override fun compareTo(other: PriorityTask<BundleMetaInfo>): Int {
        if (other is UpdateBundlePriorityTask) {
            RNBundleUpdateCache.bundleConfig ?.let {
                if (it.contains(other.config.name) && !it.contains(config.name)) {
                    return -1
                } else if (!it.contains(other.config.name) && it.contains(config.name)) {
                    return 1
                }
            }
            return 0
        } else {
            if (isAppDebug()) {
                throw IllegalArgumentException("UpdateBundlePriorityTask can't compare to " + other.javaClass.simpleName)
            }
            return 0
        }

    }

    /**
     * Logs the code, message and bundle of every result, success or failure, before returning it.
     */
    override fun call(): Result<BundleMetaInfo> {
        val result: Result<BundleMetaInfo> = updateBundle()
        RNBundleUpdaterLogUtil.log(
            "updateBundle", mutableMapOf(
                "code" to result.code,
                "msg" to result.message,
                "bundle" to (result.data?.toString() ?: "")
            )
        )
        return result
    }

    private fun updateBundle(): Result<BundleMetaInfo> {
        var resultCode = -1
        val startupService: RNStartupService? =
            RNServiceCenter.get(RNStartupService::class.java)
        // The startup delegate for this session may be null; each use below is null-safe, so
        // timing and source tags are then skipped.
        val startupDelegate: IStartUpDelegate? = startupService ?.get(session)
        startupDelegate ?.addModule("LoadBundleInfo")
        val bundleInfo = getBundleMetaInfo()
        startupDelegate ?.endModule("LoadBundleInfo")
        // A failed lookup carries null data and is returned unchanged, with its own code and
        // message.
        if (bundleInfo.data == null) {
            return bundleInfo
        }
        if (bundleInfo.code != 0) {
            return Result(bundleInfo.code, bundleInfo.message, null)
        }
        val data = bundleInfo.data!!
        // No download happens when the requested version equals the resolved one and its bundle
        // file already exists on disk; the metadata is returned as is.
        if (config.version == data.version && FileUtils.isFileStrictExist(
                File(
                    BundleUtils.getBundleFile(
                        data
                    )
                )
            )
        ) {
            return bundleInfo
        }


        // Only when the config names a current version is the resolved bundle adjusted against it
        // with applyDiffer before the download.
        config.version?.let {
            data.applyDiffer(it, config.isHermes)
        }

        // Preload tasks, marked by the type param, report download start and end to
        // PreBundleDebugInfoUpdater.
        if (type == "preload") {
            // preload logic
            PreBundleDebugInfoUpdater.startDownload(data)
        }

        RNStatisticUtils.logUpdateBundleAnalyseStart("updateBundle", "", null)
        // resultCode is read only after this call. If the callback has not set it by then, it
        // stays -1 and the update counts as failed.
        NetworkBundleFetchProcessor.updateBundle(
            data, session
        ) { resultCode = it ;
            RNBundleUpdaterLogUtil.log(
                "bundleDownload", mutableMapOf(
                    "code" to it,
                    "bundle" to (bundleInfo.data?.toString() ?: "")
                )
            )
            // 更新 LcpStartup 的数据，已便于判断 bundle 的来源
            if (it == 0) {
                // Tags the startup record so that a bundle loaded in this session is known to come
                // from the network rather than the cache.
                startupDelegate ?.putExtra("isCachedBundle", "false")
                startupDelegate ?.putExtra("bundleSource", "network")
            }
        }

        if (type == "preload") {
            // preload logic
            PreBundleDebugInfoUpdater.downloadComplete(data, resultCode)
        }

        // Any non-zero code is logged as an analysis failure and returned with null data, so
        // ReactNativeInitManagerInner is not updated.
        if (resultCode != 0) {
            RNStatisticUtils.logUpdateBundleAnalyseFailed(
                "updateBundle",
                "",
                mutableMapOf("bundle" to data.toString()),
                resultCode,
                null
            )
            return Result(resultCode, "", null)
        }
        val res = Result<BundleMetaInfo>(resultCode, "", bundleInfo.data)
        if (res.data != null) {
            // Only a successful download replaces the bundle info that ReactNativeInitManagerInner
            // keeps under the module name.
            ReactNativeInitManagerInner.updateBundleInfo(config.name, data)
        }
        return res
    }

    /**
     * The first hit wins, in this order: preset bundle, then the local release cache without
     * refreshing it, then the network. On the pretest domain the cache step is skipped. Tasks
     * started by the smart offline bundle never reach the network and fail with -1 when the
     * earlier steps miss.
     */
    private fun getBundleMetaInfo(): Result<BundleMetaInfo> {
        presetBundleInfo ?.let {
            return Result.success(it)
        }

        // 预发测试环境下不读取本地缓存
        if (RNContainerManager.rnInitConfig ?.isPretestDomain != true) {
            // 优先去本地缓存拿，不需要请求网络
            val bundleInfo = getBundleInfoFromConfig(config.name, false)
            // 如果命中了本地缓存的bundleInfo，就直接拿出来，此时如果有更新，只要去拉取对应module的包就可以
            if (bundleInfo != null) {
                RNBundleUpdaterLogUtil.log(
                    "bundleInfo", mutableMapOf(
                        "src" to "cache",
                        "config" to config.toString(),
                        "bundle" to bundleInfo.toString()
                    )
                )
                return Result.success(bundleInfo)
            }
        }

        // 如果是智能离线包发起的更新，就不要读接口了
        if (config.fromSmartBundle) {
            return Result(
                -1,
                "在配置中心拉取rn info list 失败，但是由于是智能离线包发起的，所以不再读取接口",
                null
            )

        } else {
            val bundleInfo = getBundleInfoFromNetwork()
            if (bundleInfo == null) {
                return Result(
                    -1, message = "", data = null
                )
            }
            return Result.success(bundleInfo)
        }
    }

    /**
     * Both values come from params; a missing or non-String entry gives an empty string.
     */
    private val session: String
        get() = params["startupSession"] as? String ?: ""
    private val type: String
        get() = params["type"] as? String ?: ""

    /**
     * Returns null when the call throws IOException; other exceptions propagate. A missing
     * RNBundleService or no new bundle also yields null, without error. Profiling time is logged
     * only when no IOException occurred.
     */
    private fun getBundleInfoFromNetwork(): BundleMetaInfo? {
        DebugLogUtils.log("BundleUpdate", "getBundleInfoFromNetwork. $config")
        var bundleInfo: BundleMetaInfo? = null
        try {
            val beginTime = System.currentTimeMillis()
            val bundleService: RNBundleService? =
                RNServiceCenter.get(RNBundleService::class.java)
            bundleService?.also {
                // Encodes the three config flags as digits; for example, immediate true, silent
                // false and userTriggered true give "updateTask#101".
                val extInfo: String =
                    "updateTask#" + format(config.immediate) + format(config.isSilentUpdateTask) + format(
                        config.userTriggered
                    )
                val info = it.getNewBundle(
                    config.name,
                    config.version,
                    config.isHermes,
                    extInfo
                )?.toBundleMetaInfo()

                // The fetched bundle is diffed against its own version and Hermes flag, whereas
                // updateBundle uses the config's version.
                info?.applyDiffer(info.version, info.isHermes)
                bundleInfo = info
            }
            RNBundleUpdaterLogUtil.log(
                "bundleInfo", mutableMapOf(
                    "src" to "network",
                    "config" to config.toString(),
                    "bundle" to (bundleInfo?.toString() ?: "")
                )
            )

            val duration = System.currentTimeMillis() - beginTime
            val cdnEnabled = RNContainerManager.rnInitConfig?.enableRnApiCdnDelegate ?: false
            RNProfilingLogger.log(
                "Bundle",
                "subType", "ObtainBundleInfo",
                "moduleName", config.name,
                "duration", duration,
                "cdnEnabled", cdnEnabled
            )
        } catch (e: IOException) {
            e.printStackTrace()
            RNStatisticUtils.logBundleError(
                config.name, BundleErrorInfo(
                    "michelin.fetchInfo.error", e.stackTraceToString(),
                    mapOf("version" to (config.version ?: ""))
                )
            )
            return null
        }

        return bundleInfo
    }

    /**
     * True when level is null or empty, or sorts before "P1" ignoring case. "P0" gives
     * "P1".compareTo("P0") = 1, so it is true; "p1" gives 0 and "P2" gives -1, so both are false.
     * UpdateBundleTaskChecker uses this as its last enqueue condition.
     */
    fun isLowPriority(): Boolean {
        return level.isNullOrEmpty() || LEVEL_P1.compareTo(level ?: "", true) > 0
    }

    private fun format(prop: Boolean): String {
        return if (prop) {
            "1"
        } else {
            "0"
        }
    }
}
