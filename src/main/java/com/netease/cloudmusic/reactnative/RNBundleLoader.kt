/*
 * Resolves the React Native bundle for a module by wiring fetch processors into an ordered chain:
 * database, then packaged offline bundle with the mandatory check, then network, then offline
 * bundle without the check. getBundle runs that chain on the caller's thread, while
 * StartBundleTask and UpdateBundleTask run it through ReactNativeAsyncTask and report (bundle,
 * errorCode) to a fetcher callback. preLoadBundles asks RNBundleService for the server bundle list
 * on ReactNativeThreadPool and downloads every module that is missing locally or newer than the
 * stored version. The top-level helpers compare version strings and link processor lists, and are
 * shared by the other processors.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.meta.virtual.BundleListWrapper
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.module.reactnative.commonmodules.RNPreference
import com.netease.cloudmusic.module.reactnative.debug.PreBundleDebugInfoUpdater
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdaterLogUtil
import com.netease.cloudmusic.reactnative.bundle.smart.RNSmartBundleModule
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNBundleService
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeAsyncTask
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject

const val RN_TAG = "ReactNative"

/**
 * Compares two version strings one character at a time, and only when they have equal length;
 * strings of different lengths always compare as 0. For example, "1.2.4" against "1.2.3" gives 1,
 * while "1.10.0" against "1.9.0" gives 0.
 */
fun compareVersion(version1: String, version2: String): Int {
    if (version1.length != version2.length) {
       return 0
    }
    for ((index, char) in version1.toCharArray().withIndex()) {
        val charV2 = version2.toCharArray()[index]
        if (char == charV2) {
            continue
        }
        if (char.compareTo(charV2) > 0) {
            return 1
        } else {
            return -1
        }
    }
    return 0
}

/**
 * Delegates parsing and ordering to ReactAppVersion and clamps the result to -1, 0 or 1.
 */
fun compareAppVersion(version1: String, version2: String): Int {
    val version1Obj = ReactAppVersion.parse(version1)
    val version2Obj = ReactAppVersion.parse(version2)
    val compareValue = version1Obj.compareTo(version2Obj)
    return when {
        compareValue > 0 -> 1
        compareValue < 0 -> -1
        else -> 0
    }
}

/**
 * Without a registered RNBundleService no update is treated as mandatory.
 */
fun checkMandatoryUpdate(bundle: BundleMetaInfo): Boolean {
    val service = RNServiceCenter.get(RNBundleService::class.java)
    return if (service != null) {
        service.checkMandatoryUpdate(bundle.moduleName, bundle.version)
    } else {
        false
    }
}

// 内置兜底包版本比缓存包版本新时使用内置包
internal fun checkUseAssetBundle(cacheBundle: BundleMetaInfo): Boolean {
    val moduleName = cacheBundle.moduleName
    // A module with no packaged entry gets "", which never compares greater, so the cached bundle
    // is kept unless the cached version is also empty and of equal length.
    val assetVersion = ReactNativeInitManagerInner.generateOfflineBundleMap[moduleName] ?: ""
    val isAssetNewer = compareVersion(assetVersion, cacheBundle.version) > 0
    if (isAssetNewer) {
        val data = mutableMapOf<String, String>()
        data["cacheBundleName"] = cacheBundle.moduleName
        data["cacheVersion"] = cacheBundle.version
        data["assetVersion"] = assetVersion
        RNBundleUpdaterLogUtil.log("useAssetBundle", data)
    }
    return isAssetNewer
}

// 依次把每个处理器链接到下一个，返回链头
internal fun List<AbsCheckerProcessor>.makeChain(): AbsCheckerProcessor {
    // Throws on an empty list, because reduce and first() both do. A single processor is returned
    // unchanged, and the last processor's nextProcessor is left as it was.
    reduce { pre, next ->
        pre.nextProcessor = next
        next
    }
    return first()
}

object RNBundleLoader {
    /**
     * These error codes travel through fetcher callbacks and statistics; getErrorCodeString must
     * stay in step with this list.
     */
    const val BUNDLE_SUCCESS = 0
    const val ERROR_MD5_NOT_MATCH = 1
    const val ERROR_BUNDLE_UNTAR_FILE = 2
    const val ERROR_DOWNLOAD_FAIL = 3
    const val ERROR_MERGE_DIFF_FILE = 4
    const val ERROR_MODULE_NOT_EXIST = 5
    const val ERROR_MODULE_NEED_DEMOTE = 6
    const val ERROR_REQUEST_API = 7
    const val ERROR_FACTORY_NOT_INITIAL = 8
    const val ERROR_COPY_ASSETS_FAIL = 9
    const val ERROR_DELETE_FILE = 10
    const val ERROR_MKDIR = 11
    const val ERROR_BUNDLE_COPY_UNTAR = 12
    const val ERROR_READ_APP_JSON_ERROR = 13

    private fun startSmartBundleTask() {
        RNSmartBundleModule.startSmartBundleTask()
    }

    /**
     * Runs the whole chain synchronously under a new random session id, so it must not be called
     * on the UI thread; any exception gives null.
     */
    fun getBundle(module: String, immediate: Boolean = false): BundleMetaInfo? {
        try {
            val now = System.currentTimeMillis()
            val sessionId = UUID.randomUUID().toString()
            val startup = RNServiceCenter.get(RNStartupService::class.java)?.create(module, sessionId)
            startup?.addStage("loadBundle", "loadBundle")
            val dbFetch = DatabaseBundleFetchProcessor(module)
            dbFetch.sessionId = sessionId
            val offlineFetch = OfflinePackageFetchProcessor(module, true)
            val remoteFetch = NetworkBundleFetchProcessor(module)
            remoteFetch.immediate = immediate
            remoteFetch.src = "getBundle"
            // The chain order is the fallback order, and the trailing offline processor skips the
            // mandatory check.
            dbFetch.nextProcessor = offlineFetch
            offlineFetch.nextProcessor = remoteFetch
            remoteFetch.nextProcessor = OfflinePackageFetchProcessor(module, false)
            val result = dbFetch.proceed()
            DebugLogUtils.log("ReactNative", "realDoInBackground cost " + (System.currentTimeMillis() - now))
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun startBundle(
        context: Context, module: String,
        validator: ((BundleMetaInfo) -> Boolean)? = null,
        fetcher: (BundleMetaInfo?, Int) -> Unit
    ) {
        // Delegates to the overload with a null sessionId, which makes StartBundleTask generate
        // one.
        startBundle(context, module, validator, null, fetcher)
    }

    fun startBundle(
        context: Context, module: String,
        validator: ((BundleMetaInfo) -> Boolean)? = null, sessionId: String? = null,
        fetcher: (BundleMetaInfo?, Int) -> Unit
    ) {
        StartBundleTask(context, module, validator, fetcher).apply { this.sessionId = sessionId }.doExecute()
    }

    fun startBundle(
        context: Context, module: String, validator: ((BundleMetaInfo) -> Boolean)? = null,
        sessionId: String? = null, immediate: Boolean = false,
        fetcher: (BundleMetaInfo?, Int) -> Unit
    ) {
        StartBundleTask(context, module, validator, fetcher).apply {
            this.sessionId = sessionId
            this.immediate = immediate
        }.doExecute()
    }

    fun startBundle(
        context: Context, module: String, validator: ((BundleMetaInfo) -> Boolean)? = null,
        sessionId: String? = null, immediate: Boolean = false,
        fragment: Fragment,
        fetcher: (BundleMetaInfo?, Int) -> Unit
    ) {
        StartBundleTask(context, module, validator, fetcher).apply {
            this.sessionId = sessionId
            this.immediate = immediate
            setFragment(fragment)
        }.doExecute()
    }

    /**
     * Runs a silent network update for one module; the fetcher hears only about successes.
     */
    fun updateBundle(context: Context, module: String, version: String?, isHermes: Boolean, fetcher: (BundleMetaInfo?, Int) -> Unit) {
        UpdateBundleTask(context, module, version, isHermes, fetcher).doExecute()
    }

    fun getBundleConfig(module: String): JSONObject? {
        try {
            val now = System.currentTimeMillis()
            // Only IOException and JSONException are swallowed; any other exception reaches the
            // caller.
            val configJson = File(BundleUtils.getConfigFile(module)).readText()
            return if (configJson != null) {
                JSONObject(configJson).apply {
                    DebugLogUtils.log(
                        "ReactNative",
                        "read config cost " + (System.currentTimeMillis() - now) + " " + configJson
                    )
                }
            } else {
                null
            }
        } catch (e: IOException) {
        } catch (e: JSONException) {
            // ignore
        }
        return null
    }

    fun getBundleConfigWithPath(module: String, relativePath: String? = null): JSONObject? {
        try {
            val now = System.currentTimeMillis()
            // A null or empty relativePath falls back to the module's default config file.
            val configPath = if (relativePath != null && relativePath.isNotEmpty()) {
                BundleUtils.getConfigFileAt(module, relativePath)
            } else {
                BundleUtils.getConfigFile(module)
            }
            val configJson = File(configPath).readText()
            return if (configJson != null) {
                JSONObject(configJson).apply {
                    DebugLogUtils.log(
                        "ReactNative",
                        "read config cost " + (System.currentTimeMillis() - now) + " " + configJson
                    )
                }
            } else {
                null
            }
        } catch (e: IOException) {
        } catch (e: JSONException) {
            // ignore
        }
        return null
    }

    class UpdateBundleTask constructor(
        context: Context,
        private val module: String, private val version: String?, private val isHermes: Boolean,
        private val fetcher: (BundleMetaInfo?, Int) -> Unit
    ) : ReactNativeAsyncTask<Void?, Void?, BundleMetaInfo?>(context) {
        /**
         * The network processor's callback writes this value during realDoInBackground, and
         * realOnPostExecute reads it afterwards.
         */
        private var mErrorCode = BUNDLE_SUCCESS
        override fun realDoInBackground(vararg voids: Void?): BundleMetaInfo? {
            val processor = NetworkBundleFetchProcessor(module, version, isHermes) {
                mErrorCode = it
            }
            processor.isUpdateTask = true
            processor.src = "silentUpdate"
            return processor.proceed()
        }

        override fun realOnPostExecute(result: BundleMetaInfo?) {
            // A failed update is deliberately silent, because the fetcher is not called with the
            // error.
            if (mErrorCode == BUNDLE_SUCCESS) {
                fetcher.invoke(result, mErrorCode)
            }
        }
    }

    class StartBundleTask constructor(
        context: Context,
        private val module: String,
        private val validator: ((BundleMetaInfo) -> Boolean)?,
        private val fetcher: (BundleMetaInfo?, Int) -> Unit
    ) : ReactNativeAsyncTask<Void?, Void?, BundleMetaInfo?>(context) {
        /**
         * When sessionId is left null, realDoInBackground creates a UUID, so callers can join an
         * existing startup session by setting it before doExecute().
         */
        var sessionId: String? = null
        var immediate: Boolean = false
        private var mErrorCode = BUNDLE_SUCCESS
        private var taskCost = 0L

        /**
         * The chain's error code and the cost timer are stored in fields so that realOnPostExecute
         * can report them.
         */
        override fun realDoInBackground(vararg voids: Void?): BundleMetaInfo? {
            taskCost = System.currentTimeMillis()
            val sessionId = this.sessionId ?: UUID.randomUUID().toString()
            val startup = RNServiceCenter.get(RNStartupService::class.java)?.create(module, sessionId)
            startup?.addStage("loadBundle", "loadBundle")
            val dbFetch = DatabaseBundleFetchProcessor(module)
            dbFetch.sessionId = sessionId
            // dbFetch is given to BundleValidatorProcessor rather than linked through
            // nextProcessor, so the validator stage is the head of this chain.
            val validateProcessor = BundleValidatorProcessor(dbFetch, validator)
            validateProcessor.sessionId = sessionId
            val offlineFetch = OfflinePackageFetchProcessor(module, true)
            val remoteFetch = NetworkBundleFetchProcessor(module) {
                mErrorCode = it
            }
            remoteFetch.immediate = immediate
            remoteFetch.src = "startBundle"
            validateProcessor.nextProcessor = offlineFetch
            offlineFetch.nextProcessor = remoteFetch
            remoteFetch.nextProcessor = OfflinePackageFetchProcessor(module, false)
            RNProfilingLogger.log(
                "Bundle",
                "subType", "WillObtainBundle",
                "timestamp", System.currentTimeMillis(),
                "moduleName", module
            )
            val result = validateProcessor.proceed()
            RNProfilingLogger.log(
                "Bundle",
                "subType", (if (result != null) {
                    "DidObtainBundle"
                } else {
                    "FailedObtainBundle"
                }),
                "timestamp", System.currentTimeMillis(),
                "moduleName", module,
                "bundleVersion", (result?.version ?: 0)
            )
            DebugLogUtils.log("ReactNative", "realDoInBackground cost " + (System.currentTimeMillis() - taskCost))
            return result
        }

        override fun realOnPostExecute(result: BundleMetaInfo?) {
            DebugLogUtils.log("ReactNative", "task cost " + (System.currentTimeMillis() - taskCost))
            // mErrorCode stays BUNDLE_SUCCESS unless the network stage reported otherwise, so a
            // null result can still arrive with code 0.
            fetcher.invoke(result, mErrorCode)
        }

        /**
         * Any failure of the task is reported to the fetcher as ERROR_REQUEST_API with a null
         * bundle, after the stack trace is logged.
         */
        override fun onError(e: Throwable?) {
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(
                "BUNDLE_TASK_ERROR",
                1.0,
                MonitorLevel.WARN,
                "module",
                module,
                "error",
                e?.stackTraceToString() ?: ""
            )
            fetcher.invoke(null, ERROR_REQUEST_API)
        }
    }

    fun preLoadBundles(fetcher: ((BundleMetaInfo?, Int) -> Unit)? = null) {
        preLoadBundles(fetcher, true)
    }

    /**
     * Runs on ReactNativeThreadPool. The fetcher may be called once per downloaded module, and
     * once more with (null, ERROR_REQUEST_API) if anything throws.
     */
    fun preLoadBundles(fetcher: ((BundleMetaInfo?, Int) -> Unit)? = null, logStart: Boolean = true) {
        ReactNativeThreadPool.submitTask {
            try {
                if (logStart) {
                    RNStatisticUtils.logRequestStart("fetchBundleList", "preLoadBundles", null)
                }
                // A snapshot of local module versions is taken before the request so that the
                // server list can be compared against it.
                val moduleStatusMap = HashMap<String, String?>()
                for (moduleBundle in RNBundleDao.getAllBundles()) {
                    moduleStatusMap[moduleBundle.moduleName] = moduleBundle.version
                }
                val now = System.currentTimeMillis()
                var rnInitConfig: List<BundleMetaInfo>? = null
                var getFail: Throwable? = null
                try {
                    rnInitConfig = RNServiceCenter.get(RNBundleService::class.java)
                        ?.preLoadBundles()
                        ?.toBundleListWrapper()
                        ?.let {
                            stripBundlesFromBundleListWrapper(it)
                        }
                } catch (e: Throwable) {
                    getFail = e
                }
                // A null list without an exception is logged but not thrown; execution continues
                // with an empty list and no downloads.
                if (rnInitConfig == null || getFail != null) {
                    RNStatisticUtils.logUpdateBundleAnalyseFailed("fetchBundleList", "", null, -1, null)
                    if (getFail != null) {
                        // Rethrowing reaches the outer catch, which reports ERROR_REQUEST_API to
                        // the fetcher.
                        throw getFail
                    }
                }
                val useTime = System.currentTimeMillis() - now

                val enableCdn = RNContainerManager.rnInitConfig?.enableRnApiCdnDelegate ?: false
                RNProfilingLogger.log(
                    "Bundle",
                    "subType", "PreloadBundles",
                    "duration", useTime,
                    "cdnEnabled", enableCdn
                )

                PreBundleDebugInfoUpdater.updateList(rnInitConfig ?: listOf())

                // keep bundles that are not stored locally or have a newer version
                val moduleToUpdate = rnInitConfig?.filter {
                    // For example, a local "1.2.3" and a remote "1.2.4" give 1, so the module is
                    // updated; versions of different lengths compare as 0 and are skipped.
                    val ver = moduleStatusMap[it.moduleName]
                    ver.isNullOrEmpty() || compareVersion(it.version, ver.orEmpty()) == 1
                }

                // The task updater is used only when it is enabled and a bundle config is cached;
                // runBlocking holds this pool thread until its preload finishes.
                if (RNContainerManager.rnInitConfig?.enableTaskUpdater == true &&
                    RNBundleUpdateCache.bundleConfig != null
                ) {
                    runBlocking {
                        RNBundleUpdateCache.bundleTaskHelper.preloadBundles(
                            moduleToUpdate,
                            fetcher,
                            "preload",
                            false
                        )
                    }
                } else {
                    moduleToUpdate?.forEach { meta ->
                        PreBundleDebugInfoUpdater.startDownload(meta)
                        // Each module is downloaded with an empty session id. On success the
                        // in-memory bundle info is updated and the hosts are notified, after the
                        // fetcher has been called.
                        NetworkBundleFetchProcessor.updateBundle(meta, "") {
                            PreBundleDebugInfoUpdater.downloadComplete(meta, it)
                            RNStatisticUtils.logUpdate(
                                meta.moduleName,
                                "preload",
                                meta.version,
                                meta.fullUrl,
                                getErrorCodeString(it)
                            )
                            fetcher?.invoke(meta, it)
                            if (it == BUNDLE_SUCCESS) {
                                ReactNativeInitManagerInner.updateBundleInfo(meta.moduleName, meta)
                                RNHostManager.notifyBundleUpdate(meta)
                            }
                        }
                    }
                }
                // Both follow-up tasks run even when nothing was downloaded.
                startSmartBundleTask()
                deleteRN60Dir()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                fetcher?.invoke(null, ERROR_REQUEST_API)
            }
        }
    }

    /**
     * Saves the optional apiConfig as JSON, then stores every listed bundle as a JSON string under
     * "prefetchBundles". It returns null when the list itself is absent.
     */
    private fun stripBundlesFromBundleListWrapper(wrapper: BundleListWrapper?): List<BundleMetaInfo>? {
        if (wrapper == null) {
            return null
        }
        val apiResultData = wrapper.apiConfig
        if (apiResultData != null) {
            val configController = RNServiceCenter.get(RNPreApiService::class.java)
            if (configController != null) {
                val json = JSON.toJSONString(apiResultData)
                configController.saveApiConfig(json)
            }
        }

        val bundles = wrapper.rnInfos ?: return null
        // Despite its name, the map holds each module's locally stored version, and that version
        // is the key looked up in the server's diffMap.
        val moduleToDiffMd5Map = preloadBundlesMap()
        val pref = RNPreference.getPreference().edit()
        val stringSet = bundles.map { JSONUtils.objectToJsonStr(it) }.toSet()
        pref.putStringSet(
            "prefetchBundles",
            stringSet
        ).apply()
        for (info in bundles) {
            val diffMap = info.getDiffMap()
            if (diffMap == null || diffMap.isEmpty()) {
                continue
            }
            // For example, a local version "1.2.3" with a diffMap key "1.2.3" marks the bundle for
            // a diff download using that entry's md5 and url; without a match the full bundle is
            // used.
            val diffFileInfo = diffMap.get(moduleToDiffMd5Map[info.moduleName]) ?: continue
            info.setHasDiffFile(true)
            info.setDiffFileMd5(diffFileInfo.diffFileMd5)
            info.setDiffUrl(diffFileInfo.diffUrl)
        }
        return bundles
    }

    private fun preloadBundlesMap(): Map<String, String> {
        val moduleToDiffMd5Map = HashMap<String, String>()
        // If a module name appears twice, the last stored row wins.
        for (moduleBundle in RNBundleDao.getAllBundles()) {
            moduleToDiffMd5Map[moduleBundle.moduleName] = moduleBundle.version
        }
        return moduleToDiffMd5Map
    }

    /**
     * The config flag is checked now and again after the 10 s delay, so turning it off in the
     * meantime cancels the deletion.
     */
    private fun deleteRN60Dir() {
        val enableDelete =
            RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig(false, "rnBundle#removeOldBundleDir") ?: false
        if (!enableDelete) {
            return
        }
        RNSmartBundleModule.postDelay({
            val enableDel2 =
                RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig(false, "rnBundle#removeOldBundleDir") ?: false
            if (!enableDel2) {
                return@postDelay
            }
            try {
                File(BundleUtils.getBundleOldDir()).apply {
                    if (exists()) {
                        deleteRecursively()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 10000L)
    }

    /**
     * This overload is chosen for single-argument calls and passes immediate = false.
     */
    fun getBundle(module: String): BundleMetaInfo? {
        // NEVER run this code in ui thread!!!
        return getBundle(module, false)
    }

    fun getErrorCodeString(errorCode: Int): String {
        return when (errorCode) {
            BUNDLE_SUCCESS -> "BUNDLE_SUCCESS"
            ERROR_MD5_NOT_MATCH -> "ERROR_MD5_NOT_MATCH"
            ERROR_BUNDLE_UNTAR_FILE -> "ERROR_BUNDLE_UNTAR_FILE"
            ERROR_DOWNLOAD_FAIL -> "ERROR_DOWNLOAD_FAIL"
            ERROR_MERGE_DIFF_FILE -> "ERROR_MERGE_DIFF_FILE"
            ERROR_MODULE_NOT_EXIST -> "ERROR_MODULE_NOT_EXIST"
            ERROR_MODULE_NEED_DEMOTE -> "ERROR_MODULE_NEED_DEMOTE"
            ERROR_REQUEST_API -> "ERROR_REQUEST_API"
            ERROR_FACTORY_NOT_INITIAL -> "ERROR_FACTORY_NOT_INITIAL"
            ERROR_COPY_ASSETS_FAIL -> "ERROR_COPY_ASSETS_FAIL"
            ERROR_DELETE_FILE -> "ERROR_DELETE_FILE"
            ERROR_MKDIR -> "ERROR_MKDIR"
            ERROR_BUNDLE_COPY_UNTAR -> "ERROR_BUNDLE_COPY_UNTAR"
            ERROR_READ_APP_JSON_ERROR -> "ERROR_READ_APP_JSON_ERROR"
            else -> ""
        }
    }

    /**
     * This runs on the first use of the object; reading its const error codes does not trigger it,
     * because they are compile-time constants.
     */
    init {
        RNServiceCenter.get(RNStatisticService::class.java)?.initMonitor()
    }
}
