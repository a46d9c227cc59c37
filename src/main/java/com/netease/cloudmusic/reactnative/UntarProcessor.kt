/*
 * Unpacks a bundle's downloaded tar into the module's cache bundle directory. On success it moves
 * the tar to the cache tar location.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import java.io.File

class UntarProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        val tarFile = File(BundleUtils.getUnzipTarFile(bundle))
        val cacheBundleDir = BundleUtils.getCacheBundleDirFile(bundle.moduleName)
        return if (!tarFile.exists() || !FileUtils.unTarFile(
                cacheBundleDir,
                tarFile.absolutePath
            )
        ) {
            // Returns 2 when the tar is missing or unpacking fails, and 0 otherwise.
            2
        } else {
            // The rename result is ignored, so 0 is returned even if the move fails.
            tarFile.renameTo(BundleUtils.getCacheTarFile(bundle.moduleName))
            0
        }
    }
}
