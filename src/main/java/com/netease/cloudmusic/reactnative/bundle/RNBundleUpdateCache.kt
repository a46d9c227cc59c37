/*
 * Resolves the map from module name to release info that drives React Native bundle updates.
 * getReleaseList reads two custom-config entries, the release list and the gray list, and passes
 * each to updateListInfo. For each list, updateListInfo tries four sources in order: an in-memory
 * pair keyed by URL, a local file named after the md5, a diff patch merged into an older local
 * file, and finally a full download; it then parses the JSON. mergeGrayReleaseList lets gray
 * entries replace release entries for users in the gray group, and the merged map is kept in
 * finalReleaseList for calls with checkUpdate false. The object also holds a lazily parsed
 * pre-download BundleConfig and a per-module record of bundle metadata added through putRef.
 */
package com.netease.cloudmusic.reactnative.bundle

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.bundle.model.BundleConfig
import com.netease.cloudmusic.reactnative.bundle.model.BundleGrayInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleReleaseInfo
import com.netease.cloudmusic.reactnative.bundle.model.BundleVersionInfo
import com.netease.cloudmusic.reactnative.bundle.model.GrayConfig
import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.network.DownloadConfig
import com.netease.cloudmusic.reactnative.network.DownloadResult
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNBsDiffService
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNDownloadService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.stackTraceToString
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import com.netease.cloudmusic.reactnative.utils.TransferUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.deleteRecursively
import kotlin.io.readText

object RNBundleUpdateCache {
    private const val TAG = "RNBundleUpdateCache"

    /**
     * Step codes for the list download. logFlag logs each one in debug builds and returns it, so
     * `flag` in updateListInfo holds the last step reached and is reported when the list cannot be
     * obtained.
     */
    private const val START_DOWNLOAD = 1
    private const val GET_DIFF_INFO = 2
    private const val DOWNLOAD_DIFF_SUCCESS = 3
    private const val DOWNLOAD_DIFF_FAILED = 4
    private const val MERGE_DIFF_SUCCESS = 5
    private const val MERGE_DIFF_FAILED = 6

    private const val PREDOWNLOAD_LIST_CONFIG_NAME = "rnBundle#preDownBundleList"
    private const val RELEASE_URL_CONFIG_NAME = "rnBundle#releaseListUrlNew"//bundle动态更新描述配置文件的配置名
    private const val BIZ_GET_BUNDLE_RELEASE_LIST = "getBundleReleaseList"//更新描述配置文件下载的业务名

    private const val GRAY_URL_CONFIG_NAME = "rnBundle#grayConfigUrl"
    private const val DOWNLOAD_RETRY_ENABLE = "rnBundle#enableDownloadRetry"//无内存缓存时是否重新下载更新列表
    private const val GRAY_STRATEGY_USER = "UserId"

    /**
     * Release-list files in this directory are named by their md5 alone, so a file's name
     * identifies its content; gray lists use GRAY_CACHE_DIR the same way.
     */
    val CACHE_DIR = "${BundleUtils.getBundleDir()}releaseInfo${File.separator}"
    private val GRAY_CACHE_DIR = "${BundleUtils.BUNDLE_DIR}grayInfo${File.separator}"
    //更新任务执行任务调度器
    val bundleTaskHelper = RNBundleTaskManager()

    var bundleConfig: BundleConfig? = null  //当前预下载的使用配置
        get() {
            // The field is parsed lazily. On the early null returns it stays null, so the next
            // read looks the config up again.
            if (field == null) {
                val customConfigService =
                    RNServiceCenter[RNCustomConfigService::class.java] ?: return null
                val preDownloadConfig =
                    customConfigService.getMainAppCustomConfig("", PREDOWNLOAD_LIST_CONFIG_NAME)
                if (preDownloadConfig.isNullOrEmpty() && RNContainerManager.rnInitConfig?.enableTaskUpdater == true) {
                    RNServiceCenter[RNStatisticService::class.java]?.logDebugInfo(
                        "BundleUpdate_EmptyPreDownloadList",
                        1.0, MonitorLevel.ERROR
                    )
                    return null
                }
                RNBundleUpdaterLogUtil.log("preDownloadList", mutableMapOf("preDownloadList" to preDownloadConfig))
                field = JSONUtils.jsonStrToObject(BundleConfig::class.java, preDownloadConfig)
            }
            return field
        }

    /**
     * Each pair stores the URL its map was parsed from, and updateListInfo reuses the map only
     * while the configured URL is unchanged.
     */
    private val currentReleaseList: AtomicReference<Pair<String, Map<String, BundleReleaseInfo>>> =
        AtomicReference()
    private val currentGrayList: AtomicReference<Pair<String, Map<String, BundleGrayInfo>>> =
        AtomicReference()
    /**
     * Holds the merged result of the last successful getReleaseList, which is returned directly
     * when checkUpdate is false.
     */
    private val finalReleaseList: AtomicReference<Map<String, BundleReleaseInfo>?> =
        AtomicReference()

    /**
     * Records, per module name, every BundleMetaInfo passed to putRef; duplicates are kept, and
     * hasRef matches on version only.
     */
    private val bundleRef: MutableMap<String, MutableList<BundleMetaInfo>> = mutableMapOf()

    private fun mergeGrayReleaseList(
        release: Map<String, BundleReleaseInfo>,
        gray: Map<String, BundleGrayInfo>?
    ): Map<String, BundleReleaseInfo> {
        // The release map is copied so that replacing entries never touches the map cached in
        // currentReleaseList.
        val mergeData = mutableMapOf<String, BundleReleaseInfo>()
        mergeData.putAll(release)
        if (gray.isNullOrEmpty()) {
            return mergeData
        }
        // Without a user id the gray group cannot be evaluated, so the release data is returned
        // unchanged.
        val userId = RNServiceCenter[RNEnvService::class.java]?.getStrUserId() ?: return mergeData
        gray.forEach {
            if (it.value.grayConfig.isHitGray(userId) &&
                it.value.isGrayVersionBigger(release[it.key])
            ) {
                // The replacing entry takes its level, module name and versions from the gray
                // entry, and every version is flagged isGray so callers can tell gray data apart.
                mergeData[it.key] = BundleReleaseInfo(
                    it.value.level,
                    it.value.moduleName,
                    it.value.versionList
                ).apply {
                    versionList?.forEach { it.isGray = true }
                }
            }
        }
        return mergeData
    }

    private fun BundleGrayInfo.isGrayVersionBigger(releaseInfo: BundleReleaseInfo?): Boolean {
        // A gray entry wins if the release list lacks the module or its release version cannot be
        // resolved; it loses if its own version cannot be resolved; otherwise it wins only when
        // compareVersion returns a positive result.
        if (releaseInfo == null) {
            return true
        }
        val releaseVersion = releaseInfo.versionList.findBundleConfig() ?: return true
        val grayVersion = versionList.findBundleConfig() ?: return false
        return compareVersion(grayVersion.version, releaseVersion.version) > 0
    }

    private fun List<BundleVersionInfo>?.findBundleConfig(): BundleVersionInfo? {
        // Picks the version entry with UpdateBundlePriorityTask.getVersionInfo and turns any
        // exception into null, which isGrayVersionBigger treats as "not resolvable".
        return try {
            UpdateBundlePriorityTask.getVersionInfo(this)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun GrayConfig?.isHitGray(userId: String): Boolean {
        // A non-null value from the env service overrides the gray config entirely, forcing every
        // gray entry in or out for this user.
        val forceGray = RNServiceCenter[RNEnvService::class.java]?.enableBundleGray()
        if (forceGray != null) {
            return forceGray
        }
        if (this == null) {
            return false
        }
        when (this.grayMode) {
            GRAY_STRATEGY_USER -> {
                if (this.grayScale == null) {
                    return false
                }
                // With grayScale "10" and userId "12305", the last two digits give 5 and 10 > 5,
                // so the user is in gray; with userId "12345" the tail 45 is not below 10, so the
                // user is not. Non-numeric tails or scales fall through to false.
                if (userId.length < this.grayScale!!.length) {
                    return false
                }
                val scaleValue = this.grayScale?.length ?: return false
                userId.substring(userId.length - scaleValue).toIntOrNull()?.let {
                    this.grayScale?.toIntOrNull()?.let { userIdTail ->
                        return userIdTail > it
                    }
                }
            }
        }
        return false
    }

    /**
     * Creates the module's list on first use, then appends, so repeated calls accumulate entries.
     */
    fun putRef(moduleName: String, bundle: BundleMetaInfo) {
        if (bundleRef[moduleName] == null) {
            bundleRef[moduleName] = mutableListOf()
        }
        bundleRef[moduleName]?.add(bundle)
    }

    fun hasRef(moduleName: String, version: String): Boolean {
        return bundleRef[moduleName]?.find { it.version == version } != null
    }

    /**
     * 下载动态更新的描述配置文件
     */
    private fun downloadBundleReleaseList(
            releaseUrl: String,
            md5: String,
            errorMessage: HashMap<String, String>,
            isPatch: Boolean,
            targetDir: String
    ): File? {
        // Returns a file only when the download service exists, reports success, and the file is
        // not reported missing; each failure writes a reason into errorMessage for the failure
        // statistic.
        val downloadResult =
                downloadBundleReleaseListSync(releaseUrl, md5, errorMessage, isPatch, targetDir)
                        ?: return null
        if (!downloadResult.isSuccess) {
            errorMessage["type"] = "downloadResult not success"
            errorMessage["message"] =
                    "responseCode : ${downloadResult.responseCode}, resultCode: ${downloadResult.resultCode}"
            return null
        }
        // A null file skips this check and is returned as null by the line below.
        if (downloadResult.file?.exists() == false) {
            errorMessage["type"] = "downloadResult file not exists"
            errorMessage["message"] =
                    "responseCode : ${downloadResult.responseCode}, resultCode: ${downloadResult.resultCode}"
            return null
        }
        return downloadResult.file
    }

    private fun downloadBundleReleaseListSync(
        url: String,
        md5: String,
        errorMessage: HashMap<String, String>? = null,
        isPatch: Boolean,
        targetDir: String = CACHE_DIR
    ): DownloadResult? {
        // Returns null when no download service is registered or on IOException; any other
        // exception is rethrown to the runCatching in updateListInfo.
        try {
            RNStatisticUtils.logUpdateBundleAnalyseStart(BIZ_GET_BUNDLE_RELEASE_LIST, url, null)

            File(targetDir).mkdirs()
            // A temp file with a millisecond-time name is created for the download service; the
            // cleanup in updateListInfo later removes it, because its name lacks the md5.
            val tempFile = File("$targetDir${System.currentTimeMillis()}.temp").apply {
                if (!exists()) {
                    createNewFile()
                }
            }
            // The md5 is passed so the download can be checked against it. isPatch marks a diff
            // file, and needUnzip is false because the list is plain JSON.
            val config = DownloadConfig(targetDir, md5, url).apply {
                this.tempFile = tempFile
                this.md5 = md5
                needUnzip = false
                this.isPatch = isPatch
                bizName = "rnconfig"
            }

            val downloadResult = RNServiceCenter[RNDownloadService::class.java]?.download(config) ?: return null
            RNBundleUpdaterLogUtil.log("releaseListDownloadResult", mutableMapOf("data" to "$downloadResult"))

            if (!downloadResult.isSuccess) {
                RNStatisticUtils.logRequestFailed(
                    BIZ_GET_BUNDLE_RELEASE_LIST,
                    url,
                    null,
                    downloadResult.responseCode,
                    downloadResult.resultCode.toString()
                )
            }
            return downloadResult
        } catch (ex: Exception) {
            // These keys go into the "detail" of the getRNReleaseListFAILED statistic.
            errorMessage?.put("downloadType", "download exception")
            errorMessage?.put("downloadMessage", ex.message ?: "")
            when (ex) {
                is IOException -> {
                    RNStatisticUtils.logRequestFailed(
                        BIZ_GET_BUNDLE_RELEASE_LIST,
                        url,
                        null,
                        -1,
                        ex.stackTraceToString()
                    )
                    ex.printStackTrace()
                    return null
                }
                else -> throw ex
            }
        }
    }

    private fun mergeDiff(
            oldFilePath: String,
            diffFilePath: String,
            md5: String,
            targetDir: String
    ): File? {
        // The patch output path is targetDir plus md5, which is the same name updateListInfo looks
        // for, so a good merge also becomes the cache file. Exceptions and a missing bsdiff
        // service both yield null.
        val newFilePath = runCatching {
            (RNServiceCenter[RNBsDiffService::class.java]?.applyPatch(
                    oldFilePath,
                    diffFilePath,
                    "$targetDir$md5"
            ))
        }.onFailure { it.printStackTrace() }.getOrNull() ?: return null
        val newFile = File(newFilePath)
        // The merged file is kept only if it exists and its md5 matches; a mismatched file is
        // deleted so it is not later mistaken for the cached list.
        if (FileUtils.isFileStrictExist(newFile)) {
            if (newFile.checkDiffMd5(md5)) {
                return newFile
            }
            newFile.delete()
        }
        return null
    }

    private fun File.checkDiffMd5(md5: String): Boolean {
        // A failed MD5 calculation is compared as a mismatch; the md5 here is the one
        // updateListInfo has already checked is non-empty.
        val fileMd5 = runCatching { TransferUtils.calcMD5(this, null) }.getOrNull()
        return (fileMd5 ?: "") == md5
    }

    fun parseBundlePreDownloadConfig() {
        // Unlike the lazy getter, this overwrites bundleConfig whenever the config is non-empty
        // and leaves it as it is otherwise.
        val customConfigService =
            RNServiceCenter[RNCustomConfigService::class.java] ?: return
        val preDownloadConfig =
            customConfigService.getMainAppCustomConfig("", PREDOWNLOAD_LIST_CONFIG_NAME)
        if (preDownloadConfig.isNullOrEmpty()) {
            return
        }
        bundleConfig = JSONUtils.jsonStrToObject(BundleConfig::class.java, preDownloadConfig)
    }

    //差量包失败的log统计打点
    private fun logFlag(flag: Int): Int {
        // Only logs in debug builds; the flag is returned either way so callers can assign and log
        // in one step.
        if (isAppDebug()) {
            val tag: String = when (flag) {
                START_DOWNLOAD -> "开始下载"
                GET_DIFF_INFO -> "发现可以使用差量包"
                DOWNLOAD_DIFF_SUCCESS -> "下载差量包成功"
                DOWNLOAD_DIFF_FAILED -> "下载差量包失败"
                MERGE_DIFF_SUCCESS -> "patch差量包成功"
                MERGE_DIFF_FAILED -> "patch差量包失败"
                else -> "未知"
            }
            Log.i(TAG, "RN releaseInfo List $tag")
        }
        return flag
    }

    /**
     * 获取bundle的更新列表
     * @param checkUpdate Boolean 是否每次都检查更新，如果为false  会在内存中缓存一份数据用来避免过多的请求
     * @return Map<Bundle module name, BundleReleaseInfo>
     */
    fun getReleaseList(checkUpdate: Boolean = true): Map<String, BundleReleaseInfo>? {
        val config = RNContainerManager.rnInitConfig;
        // On the pretest domain no release list is provided at all.
        if (config != null && config.isPretestDomain) {
            return null
        }
        // When checkUpdate is false, the cached merged map is preferred; without one, the lists
        // are fetched only if the retry switch is explicitly true.
        if (!checkUpdate) {
            finalReleaseList.get()?.let {
                return@getReleaseList it
            }
            val customConfigService = RNServiceCenter[RNCustomConfigService::class.java]
            if (customConfigService == null || customConfigService.getMainAppCustomConfig(
                    true,
                    DOWNLOAD_RETRY_ENABLE
                ) != true
            ) {
                return@getReleaseList null
            }
        }
        // The release list is required, while the gray list is optional: a null gray result just
        // skips merging.
        val releaseListData =
            updateListInfo(
                RELEASE_URL_CONFIG_NAME,
                currentReleaseList,
                CACHE_DIR,
                BundleReleaseInfo::class.java
            )
                ?: return null
        val grayListData =
            updateListInfo(
                GRAY_URL_CONFIG_NAME,
                currentGrayList,
                GRAY_CACHE_DIR,
                BundleGrayInfo::class.java
            )
        // Only a successful merge refreshes finalReleaseList; failed calls leave the previous
        // value in place.
        return mergeGrayReleaseList(releaseListData, grayListData).apply {
            finalReleaseList.set(this)
        }
    }

    private fun <T> updateListInfo(
        configKey: String,
        targetList: AtomicReference<Pair<String, Map<String, T>>>,
        targetDir: String,
        clazz: Class<T>
    ): Map<String, T>? {
        val customConfigService =
            RNServiceCenter[RNCustomConfigService::class.java] ?: return null
        // The config entry is a JSON object with "url" and "md5", plus an optional "diffInfo"
        // object keyed by local file names.
        val configId = customConfigService.getMainAppCustomConfig(JSONObject(), configKey)
            ?: return null
        val releaseUrl = configId.getString("url")
        val md5 = configId.getString("md5")
        if (releaseUrl.isNullOrEmpty() || md5.isNullOrEmpty()) {
            return null
        }

        // Reuse is keyed only on the URL, so a new URL in config forces the file or network path
        // below.
        targetList.get()?.takeIf { releaseUrl == it.first }?.let {
            RNBundleUpdaterLogUtil.log("releaseListSrc", mutableMapOf("src" to "cache", "data" to "${it.first}"))
            return@updateListInfo it.second
        }

        val errorMessageInfo = hashMapOf<String, String>()
        var flag = 0
        DebugLogUtils.log("BundleUpdate", "refresh bundleInfoFromConfigUrl")

        val result = kotlin.runCatching {
            // If a file named by the md5 already exists, it is parsed directly and nothing is
            // downloaded.
            var file: File? = File("$targetDir${md5}")
            if (file?.exists() != true) {
                flag = logFlag(START_DOWNLOAD)
                //可能有差量文件
                val diffInfo = runCatching { configId.getJSONObject("diffInfo") }.getOrNull()
                var oldConfigFile: File? = null
                var diffDownloadUrl: String? = null
                var diffDownloadMd5: String? = null
                if (diffInfo != null) {
                    // Each existing file whose name is a key in diffInfo, with a non-empty diffUrl
                    // and diffMd5, becomes the patch base; if several qualify, the last one in
                    // listFiles order is used.
                    File(targetDir).listFiles()?.forEach {
                        val diffJsonInfo = runCatching { diffInfo.getJSONObject(it.name) }.getOrNull()
                        if (diffJsonInfo != null) {
                            diffDownloadUrl = diffJsonInfo.getString("diffUrl")
                            diffDownloadMd5 = diffJsonInfo.getString("diffMd5")
                        }
                        if (diffJsonInfo != null && !diffDownloadUrl.isNullOrEmpty() && !diffDownloadMd5.isNullOrEmpty()) {
                            flag = logFlag(GET_DIFF_INFO)
                            oldConfigFile = it
                        }
                    }
                }
                file = if (oldConfigFile == null) {
                    //没发现可用的差量文件
                    downloadBundleReleaseList(
                        releaseUrl,
                        md5,
                        errorMessageInfo,
                        false,
                        targetDir
                    ) //获取最新版本文件
                } else {
                    // Exceptions from the diff download are swallowed here, so any diff failure
                    // falls back to the full download below.
                    val diffFile = runCatching {
                        downloadBundleReleaseList(
                            diffDownloadUrl!!,
                            diffDownloadMd5!!,
                            errorMessageInfo,
                            true,
                            targetDir
                        )
                    }.getOrNull()
                    if (diffFile != null) {
                        flag = logFlag(DOWNLOAD_DIFF_SUCCESS)
                        file = mergeDiff(
                            oldConfigFile!!.absolutePath,
                            diffFile.absolutePath,
                            md5,
                            targetDir
                        ) //尝试merge本地的configList文件和下载好的diff文件
                        flag = if (file != null) {
                            logFlag(MERGE_DIFF_SUCCESS)
                        } else {
                            logFlag(MERGE_DIFF_FAILED)
                        }
                    } else {
                        flag = logFlag(DOWNLOAD_DIFF_FAILED)
                        file = null
                    }
                    // Reports which diff step failed, taken from the flag, before falling back.
                    if (file == null) {
                        //记录一下没有diffFile
                        RNServiceCenter[RNStatisticService::class.java]?.logDebugInfo(
                            "getRNReleaseListDiffFileError",
                            0.001,
                            MonitorLevel.INFO,
                            "msg",
                            "$flag"
                        )
                    }
                    // The full download runs whenever the diff path produced no verified file.
                    if (file == null) {
                        //有差量文件但是没下载下来或者下载下来错merge抛错
                        downloadBundleReleaseList(releaseUrl, md5, errorMessageInfo, false, targetDir)
                    } else {
                        file
                    }
                }
            }
            //最终选择的文件删除其他文件
            File(targetDir).listFiles()?.forEach {
                if (!it.name.contains(md5)) {
                    it.deleteRecursively()
                }
            }
            // Reaching here with null means every download attempt failed; the reasons are in
            // errorMessageInfo.
            if (file == null) {
                return@runCatching null
            }
            RNBundleUpdaterLogUtil.log("releaseListSrc", mutableMapOf("src" to "network", "releaseUrl" to releaseUrl))
            // An empty file or JSON that parses to null gives null, which is then handled like a
            // download failure.
            val objectByJsonStr =
                BufferedReader(FileReader(file)).use { it.readText() }.takeIf { it.isNotEmpty() }
                    ?.let { JSONUtils.getObjectByJsonStr(object : TypeReference<Map<String, T>>() {}, it) }
                    ?: return@runCatching null

            return@runCatching objectByJsonStr
        }.getOrElse {
            // Records an exception thrown anywhere in the steps above, including exceptions
            // rethrown from downloadBundleReleaseListSync.
            errorMessageInfo["otherType"] = "otherException"
            errorMessageInfo["otherMessage"] = it.message ?: ""
            RNServiceCenter[RNStatisticService::class.java]?.logDebugInfo(
                "getReleaseList",
                0.0001,
                MonitorLevel.ERROR,
                "msg",
                "getBundleReleaseFile failed. Trace: " + it.stackTraceToString()
            )
            RNBundleUpdaterLogUtil.log("parseReleaseList", mutableMapOf("type" to "exception", "msg" to it.stackTraceToString()))
            null
        }.takeIf { it != null }?.takeIf { it.isNotEmpty() } ?: run {
            RNBundleUpdaterLogUtil.log("parseReleaseList", mutableMapOf("type" to "parseError"))
            // The bad md5 file is deleted so that a later call downloads the list again.
            File("$targetDir${md5}").delete()
            // The statistic carries the last step flag and all collected error reasons joined into
            // one string.
            RNServiceCenter[RNStatisticService::class.java]?.logDebugInfo(
                "getRNReleaseListFAILED",
                0.001,
                MonitorLevel.INFO,
                "msg",
                "$flag",
                "detail",
                errorMessageInfo.getErrorMessageInfo()
            )
            return@updateListInfo null
        }
        // Caching under the URL lets later calls with the same config skip both file reading and
        // parsing.
        targetList.set(Pair(releaseUrl, result))
        return result
    }

    /**
     * Joins entries as "key : value," with a trailing comma, in HashMap iteration order.
     */
    private fun HashMap<String, String>.getErrorMessageInfo(): String {
        val builder = StringBuilder()
        entries.forEach {
            builder.append(it.key)
                .append(" : ")
                .append(it.value)
                .append(",")
        }
        return builder.toString()
    }
}
