/*
 * Copies a bundle packaged in the app assets into the local unzip target file, as a checker step
 * that returns 0 on success and 9 on failure. getBundleSync first empties the cache directory,
 * then makes sure the target's parent directory and the file exist. It then streams the asset into
 * the file in 8192-byte chunks.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class GetOfflineBundleProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        // 9 marks a failed copy of the offline bundle
        return if (getBundleSync(bundle)) {
            0
        } else {
            9
        }
    }

    /**
     * Returns true only when the whole copy finished. Any exception, including a missing asset, is
     * reported to the offline-bundle statistics and yields false. Both streams are closed in every
     * case.
     */
    private fun getBundleSync(bundle: BundleMetaInfo): Boolean {
        var result = false

        FileUtils.deleteDir(File(BundleUtils.getCachePath()))
        val cachePath = BundleUtils.getUnzipTarFile(bundle)
        var file = File(cachePath)
        var fileOutputStream: FileOutputStream? = null
        var inputStream: InputStream? = null
        FileUtils.ensureDirectoryExist(file, false)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            // copy the bundle packaged in the assets into the local file
            inputStream = MusicRN.application.assets.open(BundleUtils.getOfflineUnzipTarFile(bundle.moduleName))
            val buffer = ByteArray(8192)
            // FileOutputStream truncates the target, so a file left from an earlier copy is
            // overwritten rather than appended to.
            fileOutputStream = FileOutputStream(file)
            var len = inputStream.read(buffer)
            while (len != -1) {
                fileOutputStream.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            result = true
        } catch (e: Exception) {
            RNStatisticUtils.logOfflineBundlePackageError(bundle.moduleName, e.message ?: "")
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }
}
