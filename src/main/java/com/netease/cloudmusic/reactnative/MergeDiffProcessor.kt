/*
 * Rebuilds a module's tar by applying the patch file to the existing tar through the bsdiff
 * service, writing to the unzip tar path. It returns 0 only when the service returns a path that
 * exists, and 4 otherwise, including when the service is absent or throws.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.service.RNBsDiffService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.FileUtils

import java.io.File

/**
 * 使用差分包合并文件
 */
class MergeDiffProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        val newTar = BundleUtils.getUnzipTarFile(bundle)
        // The parent directory of the output tar is created before patching writes into it.
        BundleUtils.mkdirs(newTar.substringBeforeLast(File.separator))
        val path: String? = kotlin.runCatching {
            (RNServiceCenter.get(RNBsDiffService::class.java) as RNBsDiffService?)
                ?.applyPatch(
                    BundleUtils.getTarFile(bundle.moduleName).absolutePath,
                    BundleUtils.getPatchFilePath(bundle),
                    BundleUtils.getUnzipTarFile(bundle)
                )
        }
            .getOrElse {
                it.printStackTrace()
                null
            }
        return if (path != null && FileUtils.isFileStrictExist(File(path))) 0 else 4
    }
}
