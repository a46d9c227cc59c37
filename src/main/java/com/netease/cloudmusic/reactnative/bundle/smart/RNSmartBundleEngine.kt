/*
 * Builds a per-module smart bundle config by merging network, stored and manual entries, and
 * indexes it by spm, then scm, then module name. When a tracked "_pv" or "_ev" event comes in, it
 * starts a background bundle update for each matching module. Config loading, reloading and event
 * handling all run as tasks on smartBundleTask's single handler thread. That thread is the only
 * place where currentSmartConfig and downloadedBundleList are read or changed.
 * startSmartBundleTaskInner must run first: it queues the config load ahead of any event task, so
 * lookups see a built index.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import androidx.collection.LruCache
import com.alibaba.fastjson.TypeReference
import com.netease.cloudmusic.datareport.operator.DataReport
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.smart.meta.RNSmartBundleStore
import com.netease.cloudmusic.reactnative.bundle.smart.meta.SmartBundleInfo
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.runBlocking

/**
 * Smart Bundle 的业务模块实现
 */
class RNSmartBundleEngine {

    companion object {
        /**
         * Capacity of dataReportCache: at most 200 spm+scm keys are remembered, and the least
         * recently used key is dropped first.
         */
        private const val DATA_REPORT_CACHE_SIZE = 200
    }

    private val smartBundleStore = RNSmartBundleStore()
    private val smartBundleTask = RNSmartBundleTask()
    private val exposureObserver = RNExposureObserver(this)

    private val manualDirectLoader = ManualDirectLoader(smartBundleTask, smartBundleStore)

    /**
     * Module names already submitted for download by this engine. Entries are only added, never
     * removed, and reloadSmartConfig does not clear the list, so each module is requested at most
     * once per engine.
     */
    private val downloadedBundleList = mutableListOf<String>()
    /**
     * Keyed by spm concatenated with scm. Only the presence of a key matters; the stored value is
     * never read back.
     */
    private val dataReportCache = LruCache<String, String>(DATA_REPORT_CACHE_SIZE)

    /**
     * Fetches the user and global configs and tags each entry. The user map is then merged into
     * the global map, which is saved with today's date only if the merged result is not empty.
     * Example: global {a:[g1]} plus user {a:[u1], b:[u2]} gives {a:[g1,u1], b:[u2]}.
     */
    private fun updateSmartConfigFromNet(): HashMap<String, ArrayList<SmartBundleInfo>> {
        val userSmartConfig =
            parseSmartConfig(smartBundleStore.getUserSmartConfigFromNet()).apply {
                values.forEach { list ->
                    list.forEach {
                        // needUpdate true makes dispatchEventInner download the module even when a
                        // bundle for it is already stored.
                        it.needUpdate = true
                        it.strategy = arrayOf("user")
                    }
                }
        }

        val globalConfig = parseSmartConfig(smartBundleStore.getGlobalSmartConfigFromNet()).apply {
            values.forEach { list ->
                list.forEach {
                    it.needUpdate = true
                    it.strategy = arrayOf("global")
                }
            }
        }

        // Mutates globalConfig in place, so the saved and returned map already contains the user
        // entries.
        mergeSmartConfig(source = globalConfig, other = userSmartConfig)
        if (globalConfig.isNotEmpty()) {
            smartBundleStore.saveSmartBundleConfig(
                getSmartConfigJsonStr(globalConfig),
                getTimeDate()
            )
        }
        RNSmartLogHelper.debugLog("get smart config from net, size: ${globalConfig.size}")

        return globalConfig
    }

    private fun getSmartConfigJsonStr(value: HashMap<String, ArrayList<SmartBundleInfo>>): String {
        // Falls back to an empty JSON object when serialization yields null.
        return JSONUtils.toJson(value) ?: "{}"
    }

    /**
     * A null or unparsable result becomes an empty map, so callers never receive null.
     */
    private fun parseSmartConfig(data: String): HashMap<String, ArrayList<SmartBundleInfo>> {
        return JSONUtils.getObjectByJsonStr(
            object : TypeReference<HashMap<String, ArrayList<SmartBundleInfo>>>() {},
            data
        ) ?: hashMapOf()
    }

    private fun getSmartConfigFromLocal(): HashMap<String, ArrayList<SmartBundleInfo>> {
        return parseSmartConfig(smartBundleStore.getSmartBundleConfig()).apply {
            RNSmartLogHelper.debugLog("get smart config from local, size: ${this.size}")
        }
    }

    /**
     * Manual entries get needUpdate false, so they only trigger a download when no bundle is
     * stored for the module. The map key is copied into moduleName.
     */
    private fun getSmartConfigFromCustomConfig(): HashMap<String, ArrayList<SmartBundleInfo>> {
        return parseSmartConfig(smartBundleStore.getManualSmartConfig()).apply {
            for ((moduleName, range) in this) {
                for (smartBundleInfo in range) {
                    smartBundleInfo.needUpdate = false
                    smartBundleInfo.strategy = arrayOf("manual")
                    smartBundleInfo.moduleName = moduleName
                }
            }

            RNSmartLogHelper.debugLog("get smart config from custom config, size: ${this.size}")
        }
    }

    /**
     * Mutates source: for a shared key, the other list is appended (duplicates kept); for a new
     * key, the other's list object itself is inserted.
     */
    private fun mergeSmartConfig(
        source: HashMap<String, ArrayList<SmartBundleInfo>>,
        other: HashMap<String, ArrayList<SmartBundleInfo>>
    ) {
        for ((key, value) in other) {
            if (source.containsKey(key)) {
                source[key]?.addAll(value)
            } else {
                source[key] = value
            }
        }
    }

    /**
     * Day-granularity date string; loadSmartConfigInner compares it with the stored update time to
     * choose between the network and the stored config.
     */
    private fun getTimeDate(): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    /**
     * Index of spm, then scm, then module name, to the entry. An empty scm key acts as a wildcard
     * in checkDataReport.
     */
    private val currentSmartConfig =
        HashMap<String, HashMap<String, HashMap<String, SmartBundleInfo>>>()

    /**
     * Adds entries without clearing existing ones, which is why reloadSmartConfig clears the index
     * first. Two entries with the same spm, scm and module are combined. Example: ["global"] with
     * needUpdate true plus ["manual"] with false becomes the set union of both tags with
     * needUpdate true.
     */
    private fun parseCurrentSmartConfig(configInner: HashMap<String, ArrayList<SmartBundleInfo>>) {
        for ((moduleName, list) in configInner) {
            for (smartBundleInfo in list) {
                // The module name comes from the map key, since network and stored entries are not
                // given one elsewhere.
                smartBundleInfo.moduleName = moduleName
                var inner = currentSmartConfig[smartBundleInfo.spm]
                if (inner == null) {
                    inner = hashMapOf()
                    currentSmartConfig[smartBundleInfo.spm] = inner
                }

                var containsConfig = inner[smartBundleInfo.scm]
                if (containsConfig == null) {
                    containsConfig = hashMapOf(moduleName to smartBundleInfo)
                    inner[smartBundleInfo.scm] = containsConfig
                } else {
                    val mapInfo = containsConfig[moduleName]
                    if (mapInfo != null) {
                        val mapStrategy: Array<String> = mapInfo.strategy ?: arrayOf()
                        val infoStrategy: Array<String> = smartBundleInfo.strategy ?: arrayOf()
                        // Converting to sets collapses repeated tags, and the resulting order is
                        // not fixed.
                        mapInfo.strategy = (mapStrategy.toHashSet() + infoStrategy.toHashSet()).toTypedArray()
                        mapInfo.needUpdate = mapInfo.needUpdate || smartBundleInfo.needUpdate
                    } else {
                        containsConfig[moduleName] = smartBundleInfo
                    }
                }

            }
        }

        RNSmartLogHelper.debugLog("parse smart config, size: ${currentSmartConfig.size}")
    }

    /**
     * 启动 Smart Bundle 任务方法
     */
    fun startSmartBundleTaskInner() {
        // The load is queued before the event callback is registered. Any event task is therefore
        // queued behind it on the same FIFO thread.
        loadSmartConfig()
        manualDirectLoader.startPreload()

        DataReport.getInstance().addNodeEventCallback(exposureObserver)
    }

    /**
     * 重新加载 Smart Bundle 配置
     */
    fun reloadSmartConfig() {
        smartBundleTask.enqueue {
            RNSmartLogHelper.debugLog("start get smart config")
            smartBundleStore.clearDate()
            // Without this clear, parseCurrentSmartConfig would merge the new entries into the old
            // index.
            currentSmartConfig.clear()

            loadSmartConfigInner()
        }
    }

    private fun loadSmartConfig() {
        smartBundleTask.enqueue(::loadSmartConfigInner)
    }

    private fun loadSmartConfigInner() {
        RNSmartLogHelper.debugLog("start get smart config")
        // fetch config from net or local
        val lastUpdateTime = smartBundleStore.getSmartBundleUpdateTime()
        val currentTime = getTimeDate()
        // An update time other than today's date fetches from the network; a match reuses the
        // stored config.
        val configInner = if (lastUpdateTime != currentTime) {
            updateSmartConfigFromNet()
        } else {
            getSmartConfigFromLocal()
        }

        // merge smart config from custom
        val customSmartConfig = getSmartConfigFromCustomConfig()
        // Manual entries are appended after the network or stored ones for the same module.
        mergeSmartConfig(configInner, customSmartConfig)
        RNSmartLogHelper.debugLog("merge smart config, size: ${configInner.size}")

        // create config index
        parseCurrentSmartConfig(configInner)
    }

    /**
     * An empty scm looks up only the empty scm key. A non-empty scm collects every scm key that is
     * empty or fully matches it as a regex. Example: keys "" and "ab.*" with scm "ab1" merge both
     * maps. If both contain the same module, whichever is visited later in HashMap order wins.
     */
    private fun checkDataReport(
        spm: String,
        scm: String
    ): HashMap<String, SmartBundleInfo>? {
        val spmConfigMap = currentSmartConfig[spm]

        return if (spmConfigMap != null) {
            if (scm.isEmpty()) {
                spmConfigMap[scm]
            } else {
                // an empty scm key matches every scm, others are treated as regular expressions
                val matched = HashMap<String, SmartBundleInfo>()
                spmConfigMap.forEach {
                    if (it.key.isEmpty() || matchScm(scm, it.key)) {
                        matched.putAll(it.value)
                    }
                }

                if (matched.isEmpty()) null else matched
            }
        } else {
            null
        }
    }

    private fun matchScm(scm: String, targetScm: String): Boolean {
        // matches() requires the whole scm to match. The pattern is recompiled on every call, and
        // an invalid pattern throws; enqueue's wrapper catches and logs that.
        return Pattern.compile(targetScm).matcher(scm).matches()
    }

    private fun dispatchEventInner(
        spm: String,
        scm: String
    ) {
        val infoList = checkDataReport(spm, scm)
        if (infoList != null) {
            for (info in infoList) {
                // Modules flagged for update are always queued; others only when RNBundleDao has
                // no bundle for them.
                if (info.value.needUpdate) {
                    addDownloadTask(spm, scm, info.value)
                } else {
                    val moduleName = info.value.moduleName
                    if (moduleName != null && RNBundleDao.getBundle(moduleName) == null) {
                        addDownloadTask(spm, scm, info.value)
                    }
                }
            }
        }
    }

    internal fun dispatchEvent(
        event: String,
        spm: String,
        scm: String
    ) {
        // Other event names are ignored.
        if (event == "_pv" || event == "_ev") {
            // A repeated spm+scm is skipped while it stays in the cache, even if the earlier
            // lookup matched nothing. After eviction it is processed again.
            val cacheResult = dataReportCache[spm + scm]
            if (cacheResult != null) {
                return
            }
            dataReportCache.put(spm + scm, scm)

            smartBundleTask.enqueue {
                dispatchEventInner(spm, scm)
            }
        }
    }

    internal fun postDelay(runnable: Runnable, duration: Long) {
        smartBundleTask.postDelay(runnable, duration)
    }

    private fun addDownloadTask(
        spm: String,
        scm: String,
        smartBundleInfo: SmartBundleInfo
    ) {
        RNSmartLogHelper.debugLog("add download task, spm: $spm scm: $scm moduleName: ${smartBundleInfo.moduleName ?: ""}")
        val moduleName = smartBundleInfo.moduleName
        // The name is recorded before the download runs, so a failed download is not retried by
        // this engine.
        if (moduleName != null && !downloadedBundleList.contains(moduleName)) {
            downloadedBundleList.add(moduleName)
            RNSmartBundleTask.submitThread {
                // Blocks the pool thread until submitTask produces the result that is logged
                // below.
                runBlocking {
                    // Null when no bundle is stored, which is passed on as the current version.
                    val version = RNBundleDao.getBundle(moduleName)?.version
                    val task = RNBundleUpdateCache.bundleTaskHelper.submitTask(
                        BundleUpdateConfig(moduleName, version, false, true, false, false, true)
                    )

                    RNSmartLogHelper.debugLog("download success ${task.isSuccess}, message: ${task.message}, spm: $spm scm: $scm moduleName: $moduleName")
                }
            }
        }
    }
}
