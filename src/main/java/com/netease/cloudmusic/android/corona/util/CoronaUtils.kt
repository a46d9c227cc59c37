/*
 * Gathers device details plus helpers for debug logging and zipping files. The Build-based getters
 * need no setup. screenResolution, isAppDebug and therefore log depend on the Context stored in
 * ContextHolder, so they only see real values once it has been set. zipFiles opens a single
 * archive stream, and zipFilesInner walks the file tree recursively, writing every entry to that
 * shared stream.
 */
package com.netease.cloudmusic.android.corona.util

import android.os.Build
import android.os.Process
import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class CoronaUtils {
    companion object {
        /**
         * Writes at debug level only when isAppDebug is true; a null msg is logged as the text
         * null.
         */
        fun log(tag: String, msg: Any?) {
            if (isAppDebug) {
                Log.d(tag, msg?.toString() ?: "null")
            }
        }

        @Throws(IOException::class)
        fun zipFiles(src: File, dest: String) {
            // The file stream is closed through use on the zip stream, which also finishes the
            // archive whether the walk ends or throws.
            val zos = ZipOutputStream(FileOutputStream(dest))
            zos.use {
                zipFilesInner(src.parent, src.name, it)
            }
        }

        @Throws(IOException::class)
        private fun zipFilesInner(path: String, file: String, zos: ZipOutputStream) {
            val currentFile = File(path + File.separator + file)
            if (currentFile.isDirectory) {
                // list() gives null when the directory cannot be read, and that case is handled
                // like an empty directory.
                val subs = currentFile.list()
                if (subs != null && subs.isNotEmpty()) {
                    for (sub in subs) {
                        // Each child is named by its own name only, so entry names carry no
                        // directory prefix from the levels above.
                        zipFilesInner(currentFile.absolutePath, sub!!, zos)
                    }
                } else {
                    // A trailing separator marks the entry as a directory, so empty folders still
                    // appear in the archive.
                    zos.putNextEntry(ZipEntry(file + File.separator))
                    zos.closeEntry()
                }
            } else {
                val entry = ZipEntry(file)
                val fis = FileInputStream(currentFile)
                try {
                zos.putNextEntry(entry)
                val bufs = ByteArray(1024 * 2)
                var len:Int
                while (fis.read(bufs).also { len = it } != -1) {
                    zos.write(bufs, 0, len)
                }
                zos.closeEntry()
                } finally {
                    // The input stream is closed even when writing fails, and close errors are
                    // swallowed so they do not replace the original exception.
                    closeQuietly(fis)
                }
            }
        }

        private fun closeQuietly(c: Closeable?) {
            try {
                c?.close()
            } catch (e: IOException) {
                // ignore
            }
        }

        fun getOSVersion(): String {
            return Build.VERSION.RELEASE
        }

        val mobileName: String
            get() = Build.MODEL

        val mobileBrand: String
            get() = Build.BRAND

        val screenResolution: String?
            get() {
                if (null == ContextHolder.getApplicationContext()) {
                    // 没有获取到上下文
                    return null
                }
                val resources = ContextHolder.getApplicationContext()!!.resources
                if (null == resources) {
                    // 没有资源
                    return null
                }
                val metrics = resources.displayMetrics
                if (null == metrics) {
                    return null
                }
                // Reports height before width, so a display 1080 pixels wide and 2340 high gives
                // 2340x1080.
                return metrics.heightPixels.toString() + "x" + metrics.widthPixels
            }

        val is64Bit: Boolean
            get() = if (isMAndUp()) Process.is64Bit() else is64BitCompat()

        private fun is64BitCompat(): Boolean {
            try {
                if (null == ContextHolder.getApplicationContext()) {
                    return false
                }
                val ctx = ContextHolder.getApplicationContext()
                val classLoader: ClassLoader? = ctx!!.classLoader
                if (null == classLoader) {
                    return false;
                }
                val artPath = ReflectUtils.invokeMethod(
                    ClassLoader::class.java, "findLibrary",
                    arrayOf<Class<*>>(
                        String::class.java
                    ), classLoader, "art"
                )
                if (artPath is String) {
                    return artPath.contains("lib64")
                }
            } catch (t: Exception) {
                return false
            }
            return false
        }

        val isAppDebug: Boolean
            get() = ContextUtils.isAppDebug(ContextHolder.getApplicationContext())

        /**
         * Treated as always running on Build.VERSION_CODES.M or later.
         */
        private fun isMAndUp(): Boolean {
            return true
        }

    }
}
