/*
 * Resets a module's cache directory by deleting any existing one with its contents and recreating
 * the path. It always returns 0, because neither call's result is checked.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils

class CreateCacheTempProcessor(type: Int = -1) : StartUpTrackProcessor(type) {
    override fun process(bundle: BundleMetaInfo): Int {
        val cacheBundle = BundleUtils.getCacheBundleDirFile(bundle.moduleName)
        if (cacheBundle.exists()) {
            cacheBundle.deleteRecursively()
        }
        BundleUtils.mkdirs(cacheBundle.path)
        return 0
    }
}
