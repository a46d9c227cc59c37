/*
 * Looks up a module's bundle in the database and returns it only when its bundle file exists and
 * neither checkUseAssetBundle nor checkMandatoryUpdate holds. On such a hit it logs profiling and
 * debug info and tags the startup session as reading from cache. In every other case it deletes
 * the stored metadata, reports a pre-bundle download error and returns null.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.debug.PreBundleDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.debug.RNDebugInfoManager
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils

import java.io.File

class DatabaseBundleFetchProcessor(private val module: String) : AbsProcessor<BundleMetaInfo>() {
    override fun process(): BundleMetaInfo? {
        // The startup delegate for this sessionId may be absent, so every use of it below is
        // null-safe.
        val delegate = RNServiceCenter[RNStartupService::class.java]?.get(sessionId)
        val bundle: BundleMetaInfo? = BundleCacheUtils.getBundleFromDb(module, true)
        if (bundle == null) {
            RNDebugInfoManager.getUpdater(
                module,
                PreBundleDebugInfoUpdater::class.java
            )?.preBundleDownloadError()
            return null
        }

        val useAssertFile = checkUseAssetBundle(bundle)
        val useForceUpdate = checkMandatoryUpdate(bundle)

        // The flag is recorded before the file check, so it is set even though this bundle is then
        // rejected.
        if (useForceUpdate) {
            delegate?.putExtra("isForceUpdate", "true")
        }

        if (FileUtils.isFileStrictExist(File(BundleUtils.getBundleFile(bundle))) &&
            !useForceUpdate && !useAssertFile
        ) {
            DebugLogUtils.log("ReactNative", "Read ${bundle.moduleName} from database")
            RNProfilingLogger.log(
                "Bundle",
                "subType", "ObtainBundleHitCache",
                "timestamp", System.currentTimeMillis(),
                "moduleName", module
            )
            RNDebugInfoManager.getUpdater(
                module,
                PreBundleDebugInfoUpdater::class.java
            )?.hitPreBundle()

            delegate?.putExtra("bundleSource", "cache")
            return bundle
        }
        // This point is reached on a missing file, a forced update or an asset bundle, and the
        // database row is deleted in each case.
        BundleCacheUtils.deleteBundleMetaInfo(bundle.id, bundle.moduleName, "dbFetchProcessor")
        RNDebugInfoManager.getUpdater(
            module,
            PreBundleDebugInfoUpdater::class.java
        )?.preBundleDownloadError()
        return null
    }

    override fun getType() = "ObtainBundleCache"
}
