/*
 * Helpers for downloaded files: an MD5 hex digest of a file, recursive deletion of a file or
 * directory tree, and extraction of a zip archive into a folder. The digest reads the file in
 * chunks and turns the result into lowercase hex with byteToHex; closeSilently releases the stream
 * whether reading works or fails.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream

object NetworkUtils {

    /***
     * 下载文件计算md5
     * @param path 文件路径
     */
    fun md5(path: String?): String? {
        // Kept outside the try so the finally block can close it even when opening or reading
        // throws.
        var fileInputStream: FileInputStream? = null
        var messageDigest: MessageDigest?
        try {
            messageDigest = MessageDigest.getInstance("MD5")

            val file = File(path)
            fileInputStream = FileInputStream(file)
            val buffer = ByteArray(8192)
            var len = 0
            // Reads 8192-byte chunks until read returns -1 at end of file, feeding only the bytes
            // actually read into the digest.
            do {
                len = fileInputStream?.read(buffer) as Int
                if (len <= 0) {
                    break
                }
                messageDigest.update(buffer, 0, len)
            } while (true)
            // Only reached after the whole file is read; any exception (missing file, null path,
            // read error) is printed and the method falls through to return null.
            return byteToHex(messageDigest.digest())

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeSilently(fileInputStream)
        }

        return null
    }

    /**
     * Deletes depth-first: children are removed before their parent, because a directory is only
     * deleted once it is empty. A null or missing path does nothing, and a plain file is deleted
     * directly.
     */
    fun deleteDir(dir: File?) {

        if (dir == null) return
        if (!dir.exists()) return
        dir.takeIf { it.isDirectory }?.apply {
            listFiles()?.apply {
                if (size != 0) {
                    forEach {
                        deleteDir(it)
                    }
                }
            }
        }
        dir.delete()
    }

    /**
     * 将一个zip压缩文件解压到指定目录下
     * @param zipFile 压缩文件
     * @param outputFolder 解压到的目录
     */
    fun unzip(zipFile: File, outputFolder: File) {
        val bufferLen = 4096
        val buffer = ByteArray(bufferLen)

        // Entries are read in order from a single stream; each read of the stream returns only the
        // current entry's bytes, until -1 marks that entry's end.
        val zis = ZipInputStream(FileInputStream(zipFile))
        try {
        var zipEntry = zis.getNextEntry()
        while (zipEntry != null) {
            val newFile = File(outputFolder, zipEntry.name)
            // skip entries that would be written outside the output folder
            if (!newFile.canonicalPath.startsWith(outputFolder.canonicalPath + File.separator)) {
                zipEntry = zis.getNextEntry()
                continue
            }
            if (zipEntry.isDirectory) {
                newFile.mkdirs()
            } else {

                // Entries may list a file before its directory, so the parent directories are
                // created on demand.
                newFile.parentFile?.mkdirs()

                newFile.outputStream().use { fos ->
                    var len = zis.read(buffer)
                    while (len != -1) {
                        fos.write(buffer, 0, len)
                        len = zis.read(buffer)
                    }
                }

            }

            zipEntry = zis.getNextEntry()
        }
        zis.closeEntry()
        } finally {
            zis.close()
        }
    }

    /**
     * Produces two lowercase hex characters per byte, so the output is twice the input length.
     */
    private fun byteToHex(data: ByteArray?): String? {
        if (data == null) return null
        val DIGITS_LOWER =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        val l = data.size
        val out = CharArray(l shl 1)
        var i = 0
        var j = 0
        while (i < l) {
            out[j++] = DIGITS_LOWER[0x0F and (data[i].toInt() ushr 4)]
            out[j++] = DIGITS_LOWER[0x0F and data[i].toInt()]
            i++
        }
        return String(out)
    }


    /**
     * Any error thrown by close is swallowed, so a cleanup failure never hides the caller's
     * result.
     */
    private fun closeSilently(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Throwable) {
        }
    }

}
