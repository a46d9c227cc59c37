/*
 * Removes a bundle's temporary download file, its unpacked file or directory, and its diff archive
 * under the cache path. It returns 0 whatever the deletions did.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils

import java.io.File

class DeleteCacheTempProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        val cacheDownloadFile = BundleUtils.getCacheDownloadFile(bundle)
        if (cacheDownloadFile.exists()) {
            cacheDownloadFile.delete()
        }
        val unzipFile = BundleUtils.getUnzipFile(bundle)
        if (unzipFile.exists()){
            FileUtils.recurciveDelFile(unzipFile, unzipFile.isDirectory)
        }
        // The archive's name is its diff MD5 joined straight onto the cache path string, with no
        // separator added here.
        val diffZip =File(BundleUtils.getCachePath() + bundle.diffFileMd5)
        if (diffZip.exists()) {
            diffZip.delete()
        }
        return 0
    }
}
