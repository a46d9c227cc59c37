/*
 * Moves a module's unpacked cache directory into its versioned bundle directory. It clears and
 * recreates the target, then renames the cache onto it. It returns 10, 11 or 12 for the first step
 * that fails, or 0 when all succeed.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils

class CopyUntarFileProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        val cacheBundle = BundleUtils.getCacheBundleDirFile(bundle.moduleName)
        val targetBundle = BundleUtils.getBundleDirFile(bundle.moduleName, bundle.version, false)
        return when {
            !targetBundle.deleteRecursively() -> 10
            !targetBundle.mkdirs() -> 11
            !cacheBundle.exists() || !cacheBundle.renameTo(targetBundle) -> 12
            else -> 0
        }
    }
}
