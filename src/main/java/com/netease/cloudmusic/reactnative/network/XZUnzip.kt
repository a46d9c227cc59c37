/*
 * Decodes a downloaded xz file into bundleName + ".tar" inside a new "_unzipdir" folder beside it,
 * then points the result at that folder.
 */
package com.netease.cloudmusic.reactnative.network

import com.netease.cloudmusic.core.xz.XZUtils
import java.io.File

internal class XZUnzip : IUnzip {

    override fun unzip(zipFile: File, config: DownloadConfig, downloadResult: DownloadResult): DownloadResult {
        // A failed download or a null file is returned unchanged.
        if (downloadResult.isSuccess) {
            downloadResult.file?.let {
                val unzipFile = File(it.parentFile, it.name + "_unzipdir")

                if (unzipFile.exists()) {
                    NetworkUtils.deleteDir(unzipFile)
                }

                // 解压出的tar文件以bundleName命名
                if (!unzipFile.mkdirs() ||
                        0 != XZUtils.xzDecode(it.absolutePath,
                                File(unzipFile, config.bundleName + ".tar").absolutePath)) {
                    // Reached when mkdirs fails or xzDecode returns nonzero; file still points at
                    // the xz file.
                    downloadResult.resultCode = 5
                    return@let
                }
                downloadResult.file = unzipFile
            }
        }
        return downloadResult
    }
}
