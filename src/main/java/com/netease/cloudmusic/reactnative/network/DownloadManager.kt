/*
 * Downloads a URL synchronously into the file described by a DownloadConfig and reports the
 * outcome in a DownloadResult. The GET request runs on NetworkClient's shared OkHttp client, so
 * NetworkClient.initClient must be called first. The body is streamed to "<destFileName>.temp" in
 * destFileDir and checked against the configured MD5 when one is set. It is then either handed to
 * the IUnzip that UnzipFactory picks or renamed to its final name. Each failing step returns early
 * with its own resultCode.
 */
package com.netease.cloudmusic.reactnative.network

import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

object DownloadManager {
    /**
     * Copy chunk size: 8192 bytes.
     */
    private const val DOWNLOAD_BUFFER_SIZE = 8 * 1024


    fun downloadSync(config :DownloadConfig):DownloadResult {
        val request = generateRequest(config)
        return download(request, config)
    }

    fun downloadAsync(response: Response, downloadResult: DownloadResult){
    }

    private fun generateRequest(config: DownloadConfig): Request {
        return Request.Builder()
                .get()
                .url(config.url)
                .build()
    }

    private fun download(request: Request, config :DownloadConfig):DownloadResult {

        // Declared var because the unzip step returns a result object that replaces this one.
        var result = DownloadResult()

        val response: Response
        try {
            // execute() blocks the calling thread. A connection or timeout IOException becomes
            // RESULT_NETWORK_FAIL.
            response = NetworkClient.okhttpClient.newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            result.errorMessage = e?.message.toString()
            result.resultCode = DownloadResult.RESULT_NETWORK_FAIL
            return result
        }

        // The status is recorded before the success check, so a caller sees, for example, 404
        // together with RESULT_NETWORK_FAIL.
        result.responseCode = response.code
        if (!response.isSuccessful) {
            // The body will not be read, so the response is closed here to release the connection.
            response.close()
            result.resultCode = DownloadResult.RESULT_NETWORK_FAIL
            return result
        }

        // The .temp suffix keeps a partly written file apart from destFileName until the copy has
        // finished.
        val tempFile = File(config.destFileDir,  config.destFileName + ".temp")
        try {
            if (response.body != null) {
                response.body!!.byteStream().use { it ->
                    FileOutputStream(tempFile).use { fos ->
                        val bts = ByteArray(DOWNLOAD_BUFFER_SIZE)
                        var len: Int
                        // Each pass copies up to 8192 bytes until read returns -1 at end of
                        // stream. For example, a 20000-byte body is written in chunks of 8192,
                        // 8192 and 3616 bytes.
                        while (it.read(bts).also { ret -> len = ret } != -1) {
                            fos.write(bts, 0, len)
                        }
                        fos.flush()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
            result.errorMessage = e?.message.toString()
            // Any error while streaming, such as a dropped connection or a disk error, is reported
            // as an interrupted download.
            result.resultCode = DownloadResult.RESULT_INTERUPT
            return result
        }

        //MD5 Check
        if(!TextUtils.isEmpty(config.md5) && NetworkUtils.md5(tempFile!!.absolutePath) != config.md5) {
            // On a mismatch the temp file is deleted, so the corrupt data is not kept.
            result.resultCode = DownloadResult.RESULT_MD5_FAIL
            tempFile!!.delete()
            return result
        }else{
            if(config.zipType == ZipType.TYPE_ZIP){
                // ZIP archives are extracted directly from the temp file, and the unzip
                // implementation fills in the result.
                result = UnzipFactory.getUnzip(config.zipType).unzip(tempFile, config, result)
            }else if(config.zipType == ZipType.TYPE_XZ){
                val destFile = File(config.destFileDir, config.destFileName)
                // For XZ, the file is first moved to destFileName and result.file points at it
                // before the unzip step runs.
                tempFile.renameTo(destFile)
                result.file = destFile

                result = UnzipFactory.getUnzip(config.zipType).unzip(tempFile, config, result)
            } else{
                val destFile = File(config.destFileDir, config.destFileName)
                // Plain files only move from the .temp name to destFileName. resultCode stays 0,
                // which is RESULT_SUCCESS.
                tempFile.renameTo(destFile)
                result.file = destFile
            }
        }

        return result
    }

}
