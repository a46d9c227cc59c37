/*
 * Finds the name of the running process and caches it for the life of the process. It tries four
 * sources in turn: Application.getProcessName on Android 9 and later, the ActivityManager list of
 * running processes, the ActivityThread.currentProcessName method through reflection, and
 * /proc/<pid>/cmdline. isMainProcess compares that name with the package name.
 */
package com.selritia.virtualcharacter.vchar_common.utils.device

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import java.io.File
import java.nio.charset.Charset

object ProcessUtils {
    /**
     * This stays null until some source succeeds. A failed lookup leaves it null, so the next call
     * tries every source again.
     */
    private var currentProcessName: String? = null
    fun isMainProcess(context: Context): Boolean {
        val processName = getCurrentProcessName(context)
        val packName = context.getPackageName()
        // By default the main process is named after the package, while extra processes carry a
        // suffix such as ":remote". A null name counts as not main.
        return packName == processName
    }

    /**
     * 获取当前进程名
     */
    fun getCurrentProcessName(context: Context): String? {
        currentProcessName?.let { return it }

        // Android 9.0 (API 28+) 使用Application.getProcessName()
        currentProcessName = getCurrentProcessNameByApplication()
        currentProcessName?.let { return it }

        // 旧版本使用ActivityManager
        currentProcessName = getCurrentProcessNameByActivityManager(context)
        currentProcessName?.let { return it }

        // 通过反射
        currentProcessName = getCurrentProcessNameByReflection()
        currentProcessName?.let { return it }

        // 通过文件读取
        currentProcessName = getCurrentProcessNameByFile()
        return currentProcessName
    }

    private fun getCurrentProcessNameByApplication(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Application.getProcessName()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    private fun getCurrentProcessNameByActivityManager(context: Context): String? {
        return try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = manager.runningAppProcesses
            val pid = android.os.Process.myPid()
            // runningAppProcesses may be null; otherwise the entry whose pid matches this process
            // supplies the name.
            processes?.find { it.pid == pid }?.processName
        } catch (e: Exception) {
            null
        }
    }

    private fun getCurrentProcessNameByReflection(): String? {
        return try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val method = activityThread.getDeclaredMethod("currentProcessName")
            method.isAccessible = true
            // currentProcessName is static, so it is invoked with a null receiver. A result that
            // is not a String becomes null.
            val result = method.invoke(null)
            result as? String
        } catch (e: Exception) {
            null
        }
    }

    private fun getCurrentProcessNameByFile(): String? {
        return try {
            val pid = android.os.Process.myPid()
            val cmdlineFile = File("/proc/$pid/cmdline")
            val bytes = cmdlineFile.readBytes()

            // 找到第一个空字符的位置
            val nullIndex = bytes.indexOf(0.toByte())
            // cmdline holds the arguments separated by NUL bytes, so the name is the bytes before
            // the first NUL; for example, "app:push\0" gives "app:push". An index of 0, or -1 when
            // no NUL is found, decodes the whole array.
            if (nullIndex > 0) {
                String(bytes, 0, nullIndex, Charset.forName("UTF-8"))
            } else {
                String(bytes, Charset.forName("UTF-8"))
            }
        } catch (e: Exception) {
            null
        }
    }
}
