/*
 * Downloads one bundle package and returns a status code for the checker chain. process picks the
 * source: the diff package when built for patching; otherwise the xz package when xz is enabled
 * and the bundle has both an xz URL and MD5, falling back to zip if that fails. Each attempt goes
 * through downloadBundleSync. It empties the shared cache directory, builds a DownloadConfig whose
 * URL and checksum come from getUrl and getMd5, and hands it to the registered download service.
 * Failed downloads are reported to the bundle error statistics.
 */
package com.netease.cloudmusic.reactnative

import android.text.TextUtils
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.network.DownloadConfig
import com.netease.cloudmusic.reactnative.network.NetworkUtils
import com.netease.cloudmusic.reactnative.network.ZipType
import com.netease.cloudmusic.reactnative.service.RNDownloadService
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.FileUtils
import java.io.File
import java.io.IOException

class DownloadBundleProcessor(private val isPatch: Boolean = false) : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        // The startup delegate for this session may be absent; every call on it is then skipped,
        // and the download still runs.
        val delegate = RNServiceCenter.get(RNStartupService::class.java)?.get(sessionId)
        delegate?.addModule("DownloadBundle")
        delegate?.putExtra("isPatch", isPatch.toString())
        val result = if (isPatch) {
            downloadBundleSync(bundle, ZipType.TYPE_NONE, true)
        } else {
            val useXzForZip = RNContainerManager.rnInitConfig?.enableXz ?: false
            if (useXzForZip && !bundle.xzFullUrl.isNullOrEmpty() && !bundle.xzFullMd5.isNullOrEmpty()) {
                // Example: with enableXz true and both xz fields set, a failed xz attempt leads to
                // a zip attempt, and the zip result becomes the step result.
                var resultTemp = downloadBundleSync(bundle, ZipType.TYPE_XZ)
                DebugLogUtils.log("ReactNative", "download xz:$resultTemp")
                if (!resultTemp) {
                    resultTemp = downloadBundleSync(bundle, ZipType.TYPE_ZIP)
                    DebugLogUtils.log("ReactNative", "download zip:$resultTemp")
                }
                resultTemp
            } else {
                val resultTemp = downloadBundleSync(bundle, ZipType.TYPE_ZIP)
                DebugLogUtils.log("ReactNative", "download zip:$resultTemp")
                resultTemp
            }
        }
        delegate?.endModule("DownloadBundle")
        // 3 marks a failed download, 0 lets the chain continue
        return if (!result) 3 else 0
    }

    /**
     * Patches use the diff MD5 whatever the type; otherwise the xz type uses the xz MD5 and every
     * other type uses the full MD5.
     */
    private fun getMd5(bundle: BundleMetaInfo, type: ZipType, isPatch: Boolean): String =
        if (isPatch) {
            bundle.diffFileMd5
        } else when (type) {
            ZipType.TYPE_XZ -> bundle.xzFullMd5
            else -> bundle.fullMd5
        }

    /**
     * Follows the same choice as getMd5, so the URL and checksum handed to the download always
     * refer to the same package.
     */
    private fun getUrl(bundle: BundleMetaInfo, type: ZipType, isPatch: Boolean): String =
        if (isPatch) {
            bundle.diffUrl
        } else when (type) {
            ZipType.TYPE_XZ -> bundle.xzFullUrl
            else -> bundle.fullUrl
        }

    /**
     * Runs one blocking download and returns true only when the download service reports success.
     * A missing service, a null result or an empty URL all yield false.
     */
    private fun downloadBundleSync(bundle: BundleMetaInfo, type: ZipType, isPatch: Boolean = false): Boolean {
        // clear whatever is left in the cache before downloading
        NetworkUtils.deleteDir(File(BundleUtils.getCachePath()))

        val bundleName = getMd5(bundle, type, isPatch)
        val tempZip = BundleUtils.getCachePath() + bundleName + ".temp"
        val tempZipFile = File(tempZip)
        FileUtils.ensureDirectoryExist(tempZipFile, false)
        if (!tempZipFile.exists()) {
            try {
                tempZipFile.createNewFile()
            } catch (e: IOException) {
                // A failed creation is only logged; the download is still attempted with this temp
                // file set in the config.
                logDownloadException(bundle, "创建临时文件失败", e)
                e.printStackTrace()
            }
        }

        BundleUtils.mkdirs(BundleUtils.getCachePath())
        val destFileDir = BundleUtils.getCachePath()
        // The destination name is the diff or full MD5, never the xz MD5, so an xz download is
        // saved under the full MD5 while its temp file and checksum use the xz MD5.
        val destFileName = if (isPatch) bundle.diffFileMd5 else bundle.fullMd5
        val downloadConfig = DownloadConfig(
            destFileDir,
            destFileName,
            getUrl(bundle, type, isPatch)
        ).also {
            it.bundleName = bundle.moduleName
            it.tempFile = tempZipFile
            // only zip packages are unzipped right after the download
            it.needUnzip = type == ZipType.TYPE_ZIP
            it.zipType = type
            it.md5 = getMd5(bundle, type, isPatch)
            it.isPatch = isPatch
            it.bizName = "rnbundle"
        }
        // An empty URL, such as a patch bundle without a diff URL, fails without calling the
        // service or logging an error.
        return if (TextUtils.isEmpty(downloadConfig.url)) {
            false
        } else {
            RNServiceCenter.get(RNDownloadService::class.java)?.let {
                // A null result from the service makes this attempt false and logs nothing.
                val result = it.download(downloadConfig) ?: return@let false
                if (!result.isSuccess) {
                    val errInfo = mapOf(
                        "resultCode" to result.resultCode.toString(),
                        "responseCode" to result.responseCode.toString(),
                        "message" to result.errorMessage.toString(),
                        "downloadConfig" to downloadConfig.toString()
                    )
                    RNStatisticUtils.logBundleError(bundle.moduleName, BundleErrorInfo("michelin.download.error", "下载失败", errInfo))
                }
                result.isSuccess
            } ?: false
        }
    }

    /**
     * Reports a local exception under the same error key as failed downloads, with the stack trace
     * as its only extra field.
     */
    private fun logDownloadException(bundle: BundleMetaInfo, msg: String, e: Throwable) {
        RNStatisticUtils.logBundleError(bundle.moduleName, BundleErrorInfo("michelin.download.error", msg, mapOf("stacktrace" to e.stackTraceToString())))
    }
}
