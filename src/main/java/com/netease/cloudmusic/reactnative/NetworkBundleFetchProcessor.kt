/*
 * Fetches a React Native bundle's metadata over the network and, when the fetched version differs
 * from the requested one, downloads and installs it through a chain of processors. process() picks
 * one of two paths based on an init-config flag. One path submits a BundleUpdateConfig to a task
 * helper and blocks on the result. The other queries the bundle service directly and runs the
 * companion's processor chains. Error codes go back to the caller through the optional
 * getErrorCode callback, and both paths return null when no bundle is produced.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.service.RNBundleService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import kotlinx.coroutines.runBlocking
import java.io.IOException

class NetworkBundleFetchProcessor(
    private val module: String,
    private val version: String? = "",
    private val isHermes: Boolean = true,
    getErrorCode: ((Int) -> Unit)? = null
) : AbsProcessor<BundleMetaInfo>() {

    private val getErrorCode = getErrorCode

    /**
     * These three flags take effect only if set before process(): isUpdateTask and immediate are
     * read on the task path, and src only on the direct path.
     */
    var isUpdateTask = false
    var immediate = false
    var src = ""
    override fun process(): BundleMetaInfo? {
        return if (RNContainerManager.rnInitConfig?.enableTaskUpdater == true) {
            updateBundleFromTaskMgr()
        } else {
            updateBundle()
        }
    }

    private fun updateBundleFromTaskMgr(): BundleMetaInfo? {
        // runBlocking holds the calling thread until the submitted task's block completes; the
        // session id goes in as an extra so the task can be tied to this startup session.
        val result = runBlocking {
            val config = BundleUpdateConfig(module, version, isHermes, immediate, isUpdateTask)
            val extra = mapOf("startupSession" to sessionId)
            RNBundleUpdateCache.bundleTaskHelper.submitTask(config, extra)
        }
        // The result code is forwarded whatever its value, so a caller sees failures here even
        // when data is null.
        getErrorCode?.invoke(result.code)
        return result.data
    }

    private fun updateBundle(): BundleMetaInfo? {
        RNProfilingLogger.log("Bundle", "subType", "ObtainBundleWillNet",
            "timestamp", System.currentTimeMillis(),
            "moduleName", module
        )
        val startupService = RNServiceCenter.get(RNStartupService::class.java)?.get(sessionId)
        val bundleInfo = try {
            startupService?.addModule("LoadBundleInfo")
            val start = System.currentTimeMillis()
            // A null at any step (missing service, no bundle, failed conversion) leaves info null;
            // applyDiffer is applied only to a converted bundle, using the requested version and
            // Hermes flag.
            val info = RNServiceCenter.get(RNBundleService::class.java)?.getNewBundle(module, version, isHermes, src)
                ?.let {
                    it.toBundleMetaInfo()
                }?.apply {
                    applyDiffer(version, isHermes)
                }
            val end = System.currentTimeMillis()
            val duration = end - start
            startupService?.endModule("LoadBundleInfo")
            RNProfilingLogger.log("Bundle", "subType", "ObtainBundleInfo",
                "moduleName", module,
                "duration", duration,
                "cdnEnabled", RNContainerManager.rnInitConfig?.enableRnApiCdnDelegate ?: false,
            )
            // Returning here leaves updateBundle entirely, skipping the did-net log and any
            // download.
            if (info == null) {
                return null
            }
            RNProfilingLogger.log("Bundle", "subType", "ObtainBundleDidNet",
                "timestamp", System.currentTimeMillis(),
                "moduleName", module
            )
            info
        } catch (t: IOException) {
            t.printStackTrace()
            RNStatisticUtils.logBundleError(
                module, BundleErrorInfo(
                    "michelin.fetchInfo.error",
                    t.stackTraceToString(),
                    mapOf("version" to (version ?: ""))
                )
            )
            throw t
        }
        // A download happens only when versions differ. For example, requesting "1.2" and
        // receiving "1.2" skips to the final null, meaning no new bundle; a null requested version
        // differs from any non-null fetched one.
        if (bundleInfo.version != version) {
            var errorCode = 0
            // The callback runs inside this call, so by the check below errorCode holds the last
            // code reported; each code is also forwarded to getErrorCode.
            Companion.updateBundle(bundleInfo, sessionId) { code ->
                getErrorCode?.invoke(code)
                if (code != 0) {
                    RNStatisticUtils.logBundleError(
                        module, BundleErrorInfo(
                            "michelin.fetchInfo.error",
                            "downloadBundleFailed, code:$code",
                            mapOf("version" to (version ?: ""))
                        )
                    )
                }
                errorCode = code
            }
            return if (errorCode == 0) {
                // Only a successful install marks the startup session as served from the network
                // rather than a cached bundle.
                startupService?.putExtra("isCachedBundle", "false")
                startupService?.putExtra("bundleSource", "network")
                bundleInfo
            } else {
                null
            }
        }
        return null
    }

    override fun getType() = "Network"
    override fun hasSubmodule(): Boolean {
        return true
    }

    companion object {
        /**
         * Full install order: pre-check, download, temp cache, untar, delete temp, copy, MD5
         * check; proceed returns 0 on success, as the callers here treat it.
         */
        private fun getBundleProcessorChain(sessionId: String): AbsCheckerProcessor {
            return (
                listOf(
                    BundlePreCheckerProcessor().apply { this.sessionId = sessionId },
                    DownloadBundleProcessor(),
                    CreateCacheTempProcessor(0),
                    UntarProcessor(),
                    DeleteCacheTempProcessor(),
                    CopyUntarFileProcessor(),
                    MD5CheckProcessor(1),
                )
            ).makeChain()
        }

        /**
         * Same order as the full chain, except that the download is called with true and
         * MergeDiffProcessor runs before untar.
         */
        private fun getPatchProcessorChain(sessionId: String): AbsCheckerProcessor {
            return (
                listOf(
                    BundlePreCheckerProcessor().apply { this.sessionId = sessionId },
                    DownloadBundleProcessor(true),
                    CreateCacheTempProcessor(0),
                    MergeDiffProcessor(),
                    UntarProcessor(),
                    DeleteCacheTempProcessor(),
                    CopyUntarFileProcessor(),
                    MD5CheckProcessor(1),
                )
            ).makeChain()
        }

        @Deprecated("已废弃，使用任务队列来管理任务下载", replaceWith = ReplaceWith("RNBundleUpdateManager.bundleTaskHelper.submitTask"))
        fun updateBundle(bundle: BundleMetaInfo?, sessionId: String, getErrorCode: ((Int) -> Unit)?) {
            // A null bundle returns without invoking the callback.
            bundle ?: return
            // A patch is tried only when the bundle has a diff file and a local tar file exists to
            // merge it into; otherwise the full chain runs.
            if (bundle.isHasDiffFile && FileUtils.isFileStrictExist(BundleUtils.getTarFile(bundle.moduleName))) {
                DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from network, has diff patch")
                val patchErrorCode = getPatchProcessorChain(sessionId).proceed(bundle)
                // If the patch fails, it is logged and the full chain runs instead; the callback
                // receives only the full chain's code, so each call reports exactly one code.
                if (patchErrorCode != 0) {
                    RNStatisticUtils.logPatch(bundle.moduleName, "", RNBundleLoader.getErrorCodeString(patchErrorCode))
                    DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from network, patch failed errorCode ${RNBundleLoader.getErrorCodeString(patchErrorCode)}")
                    val errorCode = getBundleProcessorChain(sessionId).proceed(bundle)
                    DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from network, full update errorCode ${RNBundleLoader.getErrorCodeString(errorCode)}")
                    getErrorCode?.invoke(errorCode)
                } else {
                    getErrorCode?.invoke(0)
                    DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from network, patch update success")
                }
            } else {
                val errorCode = getBundleProcessorChain(sessionId).proceed(bundle)
                DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from network, full update errorCode ${RNBundleLoader.getErrorCodeString(errorCode)}")
                getErrorCode?.invoke(errorCode)
            }
        }
    }
}
