/*
 * Loads the fallback bundle that ships inside the app's assets for one module and installs it.
 * process() reads the bundle's JSON description from the assets into a BundleMetaInfo, may reject
 * it when a mandatory update is pending, and then passes it to updateBundle. updateBundle runs the
 * description through a fixed chain: get offline bundle, create temp, untar, delete temp, copy,
 * MD5 check. An error code of 0 from that chain means success. In debug builds the outcome is also
 * recorded on a BackupBundleDebugInfoUpdater.
 */
package com.netease.cloudmusic.reactnative

import android.content.res.AssetManager
import android.widget.Toast

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.debug.BackupBundleDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.debug.RNDebugInfoManager
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONObject

/**
 * isCheckMandatory decides whether a pending mandatory update makes process() return null instead
 * of installing the packaged bundle; RNBundleLoader creates one instance with true and one with
 * false.
 */
class OfflinePackageFetchProcessor(private val module: String, private val isCheckMandatory: Boolean) : AbsProcessor<BundleMetaInfo>() {

    companion object {
        /**
         * A new chain is built on each call, so no processor state carries over between calls;
         * only GetOfflineBundleProcessor is given the sessionId.
         */
        private fun getOfflineProcessorChain(sessionId: String): AbsCheckerProcessor {
            return listOf(
                GetOfflineBundleProcessor().apply {
                    this.sessionId = sessionId
                },
                CreateCacheTempProcessor(),
                UntarProcessor(),
                DeleteCacheTempProcessor(),
                CopyUntarFileProcessor(),
                MD5CheckProcessor()
            ).makeChain()
        }

        /**
         * Returns true only when the chain yields BUNDLE_SUCCESS (0). The updater may be null, and
         * the updater calls and the toast happen only when isAppDebug() is true.
         */
        fun updateBundle(bundle: BundleMetaInfo, sessionId: String, updater: BackupBundleDebugInfoUpdater?): Boolean {
            // proceed() starts at the chain head built from the list order.
            val errorCode = getOfflineProcessorChain(sessionId).proceed(bundle)
            DebugLogUtils.log(RN_TAG, "Read ${bundle.moduleName} from offline, full update errorCode ${RNBundleLoader.getErrorCodeString(errorCode)}")
            val success = errorCode == 0
            if (isAppDebug()) {
                if (success) {
                    updater?.updateHitBackupBundle()
                    Toast.makeText(MusicRN.getApplication(), "使用兜底包", Toast.LENGTH_LONG).show()
                } else {
                    // On failure the readable name of the error code from
                    // RNBundleLoader.getErrorCodeString is passed along with the updater error.
                    updater?.updateError(4, RNBundleLoader.getErrorCodeString(errorCode))
                }
            }
            return success
        }
    }

    override fun getType(): String = "GetOfflineBundle"

    /**
     * Returns null when the assets are missing, when the module has no packaged directory, when a
     * mandatory update blocks it, when the chain fails or when any exception is thrown; the reader
     * is closed on every path.
     */
    override fun process(): BundleMetaInfo? {
        var bundleMetaInfo: BundleMetaInfo? = null
        val updater: BackupBundleDebugInfoUpdater? = RNDebugInfoManager.getUpdater(module, BackupBundleDebugInfoUpdater::class.java)
        var reader: BufferedReader? = null
        try {
            val assets = MusicRN.getApplication().assets
            // Logs a statistic here because a null AssetManager cannot be told apart from a
            // missing bundle later on.
            if (assets == null) {
                updater?.updateError(1)
                RNStatisticUtils.logOfflineBundlePackageError(module, "open assets is null")
                return null
            }
            // An empty or unlistable asset directory counts as "no backup bundle" and is not
            // reported as an error.
            if (!checkAssetsDir(assets, module)) {
                updater?.updateNoBackupBundle()
                return null
            }
            reader = BufferedReader(InputStreamReader(assets.open(BundleUtils.getOfflineBundleInfoFile(module))))
            // Lines are joined without newline separators, which is harmless for JSON because
            // whitespace between tokens is optional.
            val lineStr = StringBuilder()
            var tempString = reader.readLine()
            while (tempString != null) {
                lineStr.append(tempString)
                tempString = reader.readLine()
            }
            val info = JSONObject(lineStr.toString())
            bundleMetaInfo = BundleMetaInfo()
            // getString throws JSONException when a key is missing; the catch below turns that
            // into a null result and an error statistic.
            bundleMetaInfo.id = info.getString("id")
            bundleMetaInfo.moduleName = info.getString("moduleName")
            bundleMetaInfo.version = info.getString("version")
            bundleMetaInfo.fullUrl = info.getString("fullUrl")
            bundleMetaInfo.originMd5 = info.getString("originMd5")
            bundleMetaInfo.fullMd5 = info.getString("fullMd5")
            // When the JSON has no "isHermes" key, the value is inferred from the URL suffix: a
            // fullUrl ending in "0.70-hermes.zip" or "0.70.zip" gives true, while one ending in
            // "x.zip" gives false.
            val defaultHermes = bundleMetaInfo.fullUrl.endsWith("0.70.zip")
                    || bundleMetaInfo.fullUrl.endsWith("0.70-hermes.zip")
            bundleMetaInfo.isHermes = info.optBoolean("isHermes", defaultHermes)
            bundleMetaInfo.isOfflineBundle = true
            if (isCheckMandatory) {
                val mandatory = checkMandatoryUpdate(bundleMetaInfo)
                if (mandatory) {
                    updater?.updateMandatory()
                    return null
                }
            }
            // Uses this processor's own sessionId, so the chain's GetOfflineBundleProcessor
            // reports against the same startup session.
            val result = updateBundle(bundleMetaInfo, sessionId, updater)
            if (result) {
                RNProfilingLogger.log("Bundle",
                        "subType", "ObtainBundleHitOffline",
                        "timestamp", System.currentTimeMillis(),
                        "moduleName", module)
                (RNServiceCenter.get(RNStartupService::class.java))?.get(sessionId)?.let {
                    it.putExtra("isOfflineBundle", "true")
                    it.putExtra("bundleSource", "backup")
                }
            } else {
                bundleMetaInfo = null
            }
        } catch (e: Exception) {
            bundleMetaInfo = null
            updater?.updateError(4, e.message)
            e.printStackTrace()
            RNStatisticUtils.logOfflineBundlePackageError(module, e.message ?: "")
        } finally {
            // An error while closing the reader is only printed, so it never replaces the result
            // already computed.
            try {
                reader?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        return bundleMetaInfo
    }

    /**
     * Returns true only when the directory lists at least one entry; a null listing or an
     * IOException both give false.
     */
    private fun checkAssetsDir(assets: AssetManager, module: String): Boolean {
        return try {
            val files = assets.list(BundleUtils.getOfflineBundleDir(module))
            return files?.isNotEmpty() ?: false
        } catch (e: IOException) {
            false
        }
    }
}
