/*
 * Keeps React Native bundles up to date by turning several triggers into update tasks. Each
 * trigger runs parseUpdateTasks: a config-change broadcast, an app-foreground event, or an outside
 * caller. parseUpdateTasks builds a list of module names, compares each online version with the
 * installed one, and launches one IO coroutine per module that needs work. Every submission goes
 * through the single shared BundleUpdateTaskManager via submitTask, which logs failures and
 * notifies RNHostManager of non-immediate successes. User page-view data is read from a JSON
 * preference and judged against a lazily loaded threshold config; init registers the listeners and
 * destroy removes them.
 */
package com.netease.cloudmusic.reactnative.bundle

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.module.reactnative.commonmodules.RNPreference
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.RNBundleLoader
import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.RNHostManager
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.applyDiffer
import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.isSplitBundle
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.service.RNAppGroundListener
import com.netease.cloudmusic.reactnative.service.RNAppGroundService
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.FileUtils
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RNBundleTaskManager {

    companion object {

        const val TAG = "BundleUpdateTask"
        const val EXCEPTION_TAG = "BundleUpdateTask.Exception"

        const val USER_PV_PREFERENCE = "rnUserPv"
        const val PV_KEY_DATE = "date"
        const val PV_KEY_COUNT = "count"

        /**
         * Evaluated once on first use. The remote custom config is parsed as JSON, and the default
         * of 10 days (864000 seconds) and count 5 is used when the config is null, empty or fails
         * to parse.
         */
        private val bundlePvConfig by lazy {
            val default = BundlePVConfig(10 * 24 * 60 * 60L, 5)
            val config = RNServiceCenter.get(RNCustomConfigService::class.java)
                ?.getMainAppCustomConfig("", "rnBundle#bundlePVConfig")
            if (config.isNullOrEmpty()) {
                default
            } else {
                JSONUtils.jsonStrToObject(BundlePVConfig::class.java, config) ?: default
            }
        }

        /**
         * Elapsed milliseconds are divided by 1000 and compared with timeInterval in seconds; with
         * the default 864000, a timestamp 11 days old gives 950400 and counts as expired, while a
         * future timestamp gives a negative value and does not.
         */
        fun isUserPvDataExpired(time: Long): Boolean {
            return (System.currentTimeMillis() - time).toFloat() / 1000 > bundlePvConfig.timeInterval
        }

        /**
         * The stored preference is a JSON object keyed by module name, each value holding date and
         * count; the result is true only when the entry exists, has an unexpired date and has a
         * count of at least countMini, so with the default a count of 5 passes and 4 fails.
         */
        fun isUserHighPvBundle(name: String): Boolean {
            RNPreference.getPreference().getString(USER_PV_PREFERENCE, null).let {
                if (it.isNullOrEmpty()) {
                    return false
                }
                val item = JSONObject.parseObject(it).getJSONObject(name)
                if (item.isNullOrEmpty()) {
                    return false
                }
                val date = item.getLong(PV_KEY_DATE)
                if (date == null || isUserPvDataExpired(date)) {
                    return false
                }
                val count = item.getLong(PV_KEY_COUNT)
                if (count != null && count >= bundlePvConfig.countMini) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * timeInterval is in seconds, as isUserPvDataExpired converts milliseconds before comparing,
     * and countMini is the lowest count that marks a bundle as high-use.
     */
    private data class BundlePVConfig(val timeInterval: Long, val countMini: Int)

    /**
     * One instance serves every submission from this class, and its checker is set at construction
     * so it exists before any task is submitted.
     */
    private val taskManager = BundleUpdateTaskManager<BundleMetaInfo>().apply {
        taskChecker = UpdateBundleTaskChecker()
    }


    private val receiver = ConfigUpdateReceiver()
    private val appGroundListener = AppGroundListenerImpl()

    /**
     * Ensures the high-use list is merged into the preload set only once per instance, even though
     * parseUpdateTasks runs on every broadcast and foreground event.
     */
    private val userPvUpdated = AtomicBoolean(false)

    /**
     * Records whether registerReceiver ran, so destroy unregisters only then; getAndSet also makes
     * a second destroy do nothing.
     */
    private val receiverRegistered = AtomicBoolean(false)

    fun init() {
        RNServiceCenter.get(RNCustomConfigService::class.java)?.getCustomConfigChangeAction()?.run {
            MusicRN.getApplication().registerReceiver(receiver, IntentFilter(this))
            receiverRegistered.set(true)
        }
        // The check is != false, so a missing RNEnvService is treated like the main process and
        // the cleanup still runs.
        if (RNServiceCenter.get(RNEnvService::class.java)?.isMainProcess() != false) {
            deleteExpiredModules()
        }
        if (RNContainerManager.rnInitConfig?.enableUpdateOnForeground == true) {
            RNServiceCenter.get(RNAppGroundService::class.java)?.addAppGroundListener(appGroundListener)
        }

    }

    fun destroy() {
        if (receiverRegistered.getAndSet(false)) {
            MusicRN.getApplication().unregisterReceiver(receiver)
        }
        // Removal runs whether or not the listener was added in init.
        RNServiceCenter.get(RNAppGroundService::class.java)?.removeAppGroundListener(appGroundListener)
    }

    fun removeTask(moduleName: String) {
        taskManager.removeTask(moduleName)
    }

    /**
     * Wraps the config in a priority task and uses the same submission path as the internal
     * callers.
     */
    suspend fun submitTask(
        config: BundleUpdateConfig, params: Map<String, Any>? = null
    ): Result<BundleMetaInfo> {
        return submitTask(UpdateBundlePriorityTask(config), params)
    }

    /**
     * Caller params are merged into the task's own params before submission; a result counts as a
     * failure when it is unsuccessful or carries no data, and only successful, non-immediate
     * configs trigger the host notification.
     */
    private suspend fun submitTask(
        task: UpdateBundlePriorityTask, params: Map<String, Any>? = null
    ): Result<BundleMetaInfo> {
        RNStatisticUtils.logUpdateBundleAnalyseStart("submitTask", "", null)
        if (params != null) {
            task.params.putAll(params)
        }
        val result = taskManager.submitTask(task)
        if (!result.isSuccess ||
            result.data == null
        ) {
            RNStatisticUtils.logUpdateBundleAnalyseFailed(
                "submitTask", "",
                mutableMapOf("config" to task.config.toString()),
                result.code, result.message
            )
        }
        if (result.isSuccess &&
            result.data  != null &&
            !task.config.immediate
        ) {
            RNHostManager.notifyBundleUpdate(result.data)
        }
        return result
    }

    /**
     * Returns early when the task updater is not enabled. Callbacks run later on IO threads
     * because the launched coroutines are not joined, so this function returns before any download
     * finishes.
     */
    suspend fun parseUpdateTasks(
        rnBundleFetcher: ((BundleMetaInfo?, Int) -> Unit)? = null,
        type: String = ""
    ) {
        if (RNContainerManager.rnInitConfig?.enableTaskUpdater != true) return
        RNBundleUpdaterLogUtil.log("parseTasks", mutableMapOf("type" to type))
        RNStatisticUtils.logUpdateBundleAnalyseStart("releaseListDownloadResult", "parseUpdateTasks", null)
        RNStatisticUtils.logUpdateBundleAnalyseStart("fetchBundleList", "parseUpdateTasks", null)
        // A null or empty release list falls back to the older loader path and skips the task
        // mechanism entirely.
        val releaseList = RNBundleUpdateCache.getReleaseList(true)
        if (releaseList == null || releaseList.isEmpty()) {
            // 拉取bundle列表失败，使用老的机制
            RNStatisticUtils.logUpdateBundleAnalyseFailed(
                "releaseListDownloadResult", "parseUpdateTasks", null, -1, null
            )
            RNBundleLoader.preLoadBundles(rnBundleFetcher, false)
            return
        }

        // The set removes duplicate names and keeps insertion order: embedded bundles first, then
        // pre-download bundles, then high-use bundles.
        val preloadTasks = LinkedHashSet<String>()

        // 以下是配置的预下载列表
        val bundleConfig = RNBundleUpdateCache.bundleConfig

        bundleConfig?.embeddedBundleList?.forEach { preloadTasks.add(it) }
        bundleConfig?.preDownBundleList?.forEach { preloadTasks.add(it) }

        // 以下用户高频使用的bundle，仅检测一次
        if (!userPvUpdated.get() && RNContainerManager.rnInitConfig?.enableUserPvUpdate == true) {
            parseUserHighPvTask()?.let {
                preloadTasks.addAll(it)
            }
            userPvUpdated.set(true)
        }


        // Only bundles whose file strictly exists count as installed; if the DAO lists a module
        // more than once, the last record wins.
        val embeddedVersions = HashMap<String, Boolean>()
        val bundleVersions = HashMap<String, String?>()

        RNBundleDao.getAllBundles().forEach { bundleInfo ->
            val file = File(BundleUtils.getBundleFile(bundleInfo))
            if (FileUtils.isFileStrictExist(file)) {
                embeddedVersions[bundleInfo.moduleName] = bundleInfo.isHermes
                bundleVersions[bundleInfo.moduleName] = bundleInfo.version
            }
        }
        val useTasks = arrayListOf<String>()
        preloadTasks.forEach {
            // 执行下载任务
            val info = UpdateBundlePriorityTask.getBundleInfoFromConfig(it, false)
            if (info != null) {
                info.applyDiffer(bundleVersions[it], embeddedVersions[it] ?: false)
            }
            val currentVersion = bundleVersions[it]
            // 当前不存在bundle 或者发现线上版本高于目前线上
            if (currentVersion.isNullOrEmpty() || info == null || compareVersion(
                    info.version,
                    currentVersion
                ) == 1
            ) {
                useTasks.add(it)
                // Each task runs in its own unscoped coroutine that is not cancelled with the
                // caller; without config info it is built from the module name alone, otherwise
                // from the info.
                CoroutineScope(Dispatchers.IO).launch {
                    if (info == null) {
                        val task = UpdateBundlePriorityTask(BundleUpdateConfig(it))
                        task.params["type"] = type
                        val result = submitTask(task)
                        rnBundleFetcher?.invoke(result.data, result.code)
                    } else {
                        val task = UpdateBundlePriorityTask.buildFrom(info)
                        task.params["type"] = type
                        val result = submitTask(task)
                        rnBundleFetcher?.invoke(result.data, result.code)
                    }
                }
            }
        }
        // The log is written only when at least one module was submitted.
        if (useTasks.isNotEmpty()) {
            RNBundleUpdaterLogUtil.log(
                "updateTasks",
                mutableMapOf("src" to "parseUpdate", "data" to useTasks.toString())
            )
        }
    }

    /**
     * 为每个给定的bundle提交更新任务
     */
    suspend fun preloadBundles(
        bundles: List<BundleMetaInfo>?,
        rnBundleFetcher: ((BundleMetaInfo?, Int) -> Unit)? = null,
        type: String = "",
        checkUpdate: Boolean = true
    ) {
        // Unlike parseUpdateTasks, no version comparison is made, so every given bundle is
        // submitted; checkUpdate refreshes the release list first and discards the result.
        if (bundles.isNullOrEmpty()) return
        if (RNContainerManager.rnInitConfig?.enableTaskUpdater != true) return
        if (checkUpdate) {
            RNBundleUpdateCache.getReleaseList(true)
        }
        val useTask = arrayListOf<String>()
        bundles.forEach {
            useTask.add(it.moduleName)
            CoroutineScope(Dispatchers.IO).launch {
                val task = UpdateBundlePriorityTask.buildFrom(it)
                task.params["type"] = type
                val result = submitTask(task)
                rnBundleFetcher?.invoke(result.data, result.code)
            }
        }
        RNBundleUpdaterLogUtil.log(
            "updateTasks",
            mutableMapOf("src" to "preloadBundles", "data" to useTask.toString())
        )
    }

    /**
     * Split bundles whose id does not contain their module name are deleted as dirty data; every
     * other record goes to deleteExpiredModule with its version.
     */
    private fun deleteExpiredModules() {
        CoroutineScope(Dispatchers.IO).launch {
            val allBundles = RNBundleDao.getAllBundles()
            allBundles.forEach {
                if (isSplitBundle(it) && !it.id.contains(it.moduleName)) {
                    BundleCacheUtils.deleteBundleMetaInfo(
                        it.id, it.moduleName, "dirtyData"
                    )
                } else {
                    BundleCacheUtils.deleteExpiredModule(it.moduleName, it.version)
                }
            }
        }
    }

    /**
     * Uses the same test as isUserHighPvBundle across all entries. It returns null when nothing is
     * stored, and otherwise a list that may be empty; entries missing a date or count are skipped.
     */
    private fun parseUserHighPvTask(): List<String>? {
        RNPreference.getPreference().getString(USER_PV_PREFERENCE, null).let {
            if (it.isNullOrEmpty()) {
                return null
            }
            val jsonObj = JSONObject.parseObject(it)
            val list = ArrayList<String>()
            jsonObj.forEach { (key, value) ->
                val item = jsonObj.getJSONObject(key)
                val date = item.getLong(PV_KEY_DATE) ?: return@forEach
                if (isUserPvDataExpired(date)) {
                    return@forEach
                }
                val count = item.getLong(PV_KEY_COUNT) ?: return@forEach
                if (count >= bundlePvConfig.countMini) {
                    list.add(key)
                }
            }
            return list
        }
    }


    /**
     * Reacts only when the extra named by the config app key equals this container's appKey. It
     * refreshes the pre-download config before parseUpdateTasks so that the new lists are used.
     */
    private inner class ConfigUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val appKey = RNContainerManager.rnInitConfig?.appKey
            if (appKey != intent.getStringExtra(
                    RNServiceCenter.get(
                        RNCustomConfigService::class.java
                    )?.getConfigAppKey()
                )
            ) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                RNBundleUpdateCache.parseBundlePreDownloadConfig()
                parseUpdateTasks()
            }
        }
    }

    /**
     * Every foreground event reruns the full update parse; background events do nothing.
     */
    private inner class AppGroundListenerImpl : RNAppGroundListener {
        override fun onAppForeground(toActivity: Activity?) {
            CoroutineScope(Dispatchers.IO).launch {
                parseUpdateTasks()
            }
        }

        override fun onAppBackground(fromActivity: Activity?) {}

    }

}
