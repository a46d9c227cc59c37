/*
 * Extracts a downloaded zip into a fresh destFileName + "_unzipdir" folder under destFileDir and
 * points the result at it.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.File

internal class Unzip : IUnzip {

    override fun unzip(zipFile: File, config: DownloadConfig, downloadResult: DownloadResult): DownloadResult {
        try {
            val unzipFile = File(config.destFileDir, config.destFileName + "_unzipdir")
            if (unzipFile.exists()) {
                NetworkUtils.deleteDir(unzipFile)
            }
            NetworkUtils.unzip(zipFile, unzipFile)
            downloadResult.file = unzipFile
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the code becomes 3, the archive is deleted and file keeps its earlier
            // value.
            downloadResult.resultCode = 3
            // 解压失败则删除文件
            zipFile.delete()
        }
        return downloadResult
    }
}
