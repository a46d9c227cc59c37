/*
 * Collects hardware facts and grades the device into one of four levels. Build values are read at
 * construction. Memory, storage and the level itself are computed lazily on first access and kept
 * for the singleton's life. calculateDeviceLevel combines per-resource scores from 0 to 100 into a
 * weighted total and maps it to a level constant. Other methods report temperature, heap use,
 * debuggability and a text summary.
 */
package com.selritia.virtualcharacter.vchar_common.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log

import java.io.File
import java.io.IOException

class VCDeviceManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "DeviceManager"


        /**
         * Memory thresholds are in MB, compared with totalMemory after conversion from bytes.
         */
        private const val HIGH_MEMORY_THRESHOLD = 6 * 1024
        private const val MEDIUM_MEMORY_THRESHOLD = 3 * 1024
        private const val LOW_MEMORY_THRESHOLD = 2 * 1024


        private const val HIGH_CPU_CORES = 8
        private const val MEDIUM_CPU_CORES = 6
        private const val LOW_CPU_CORES = 4


        /**
         * Storage thresholds are in GB of total data-partition space.
         */
        private const val HIGH_STORAGE_THRESHOLD = 128
        private const val MEDIUM_STORAGE_THRESHOLD = 64
        private const val LOW_STORAGE_THRESHOLD = 16


        const val DEVICE_LEVEL_LOW = 0
        const val DEVICE_LEVEL_MEDIUM = 1
        const val DEVICE_LEVEL_HIGH = 2
        const val DEVICE_LEVEL_PREMIUM = 3


        @Volatile
        private var INSTANCE: VCDeviceManager? = null

        fun getInstance(context: Context): VCDeviceManager {
            return INSTANCE ?: synchronized(this) {
                // Only the application context is kept, so an Activity passed in is not retained
                // by the singleton.
                INSTANCE ?: VCDeviceManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }


    /**
     * Computed once on first read. It pulls in totalMemory and totalStorage, so first access makes
     * a system service call and a StatFs query.
     */
    val deviceLevel: Int by lazy {
        calculateDeviceLevel()
    }

    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    val apiLevel: Int = Build.VERSION.SDK_INT
    val processorCores: Int = Runtime.getRuntime().availableProcessors()

    val totalMemory: Long by lazy {
        calculateTotalMemory()
    }

    val availableStorage: Long by lazy {
        calculateAvailableStorage()
    }

    val totalStorage: Long by lazy {
        calculateTotalStorage()
    }

    val isLowRamDevice: Boolean by lazy {
        calculateLowRamDevice()
    }

    fun getDeviceLevelName(): String {
        return when (deviceLevel) {
            DEVICE_LEVEL_LOW -> "低端设备"
            DEVICE_LEVEL_MEDIUM -> "中端设备"
            DEVICE_LEVEL_HIGH -> "高端设备"
            DEVICE_LEVEL_PREMIUM -> "高级设备"
            else -> "未知等级"
        }
    }


    private fun calculateDeviceLevel(): Int {
        val memoryScore = getMemoryScore()
        val storageScore = getStorageScore()
        val cpuScore = getCpuScore()

        // 加权平均 (内存:存储:CPU = 5:2:3)
        val totalScore = (memoryScore * 0.5 + storageScore * 0.2 + cpuScore * 0.3).toInt()

        // Example: 4096 MB, 100 GB and 7 cores score 66, 78 and 75. That gives 33 + 15.6 + 22.5 =
        // 71.1, truncated to 71, which is HIGH.
        return when {
            totalScore >= 75 -> DEVICE_LEVEL_PREMIUM
            totalScore >= 50 -> DEVICE_LEVEL_HIGH
            totalScore >= 25 -> DEVICE_LEVEL_MEDIUM
            else -> DEVICE_LEVEL_LOW
        }
    }


    private fun getMemoryScore(): Int {
        // From 2048 to 3072 MB the score rises 0 to 50, from 3072 to 6144 MB it rises 50 to 100,
        // and below 2048 MB it is 0. Division truncates: 4096 MB gives 50 + 1024*50/3072 = 66.
        val memoryMB = (totalMemory / (1024 * 1024))
        return when {
            memoryMB >= HIGH_MEMORY_THRESHOLD -> 100
            memoryMB >= MEDIUM_MEMORY_THRESHOLD ->
                50 + (memoryMB - MEDIUM_MEMORY_THRESHOLD) * 50 / MEDIUM_MEMORY_THRESHOLD
            memoryMB >= LOW_MEMORY_THRESHOLD ->
                (memoryMB - LOW_MEMORY_THRESHOLD) * 50 / (MEDIUM_MEMORY_THRESHOLD - LOW_MEMORY_THRESHOLD)
            else -> 0
        }.toInt()
    }


    private fun getStorageScore(): Int {
        // Same shape in GB: 16 to 64 maps to 0 to 50 and 64 to 128 to 50 to 100, e.g. 100 GB gives
        // 50 + 36*50/64 = 78. A failed StatFs makes totalStorage 0 and this score 0.
        val storageGB = (totalStorage / (1024 * 1024 * 1024))
        return when {
            storageGB >= HIGH_STORAGE_THRESHOLD -> 100
            storageGB >= MEDIUM_STORAGE_THRESHOLD ->
                50 + (storageGB - MEDIUM_STORAGE_THRESHOLD) * 50 / MEDIUM_STORAGE_THRESHOLD
            storageGB >= LOW_STORAGE_THRESHOLD ->
                (storageGB - LOW_STORAGE_THRESHOLD) * 50 / (MEDIUM_STORAGE_THRESHOLD - LOW_STORAGE_THRESHOLD)
            else -> 0
        }.toInt()
    }

    private fun getCpuScore(): Int {
        // 4 to 6 cores maps to 0 to 50 and 6 to 8 to 50 to 100, so 5 cores gives 25 and 7 gives
        // 75; fewer than 4 scores 0.
        return when {
            processorCores >= HIGH_CPU_CORES -> 100
            processorCores >= MEDIUM_CPU_CORES ->
                50 + (processorCores - MEDIUM_CPU_CORES) * 50 / (HIGH_CPU_CORES - MEDIUM_CPU_CORES)
            processorCores >= LOW_CPU_CORES ->
                (processorCores - LOW_CPU_CORES) * 50 / (MEDIUM_CPU_CORES - LOW_CPU_CORES)
            else -> 0
        }
    }


    private fun calculateTotalMemory(): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // totalMem is the total RAM in bytes as reported by ActivityManager.
        return memoryInfo.totalMem
    }

    private fun calculateAvailableStorage(): Long {
        return try {
            // Block count times block size from StatFs on the data directory, in bytes; any
            // exception is logged and yields 0.
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val availableBlocks = stat.availableBlocksLong
            val blockSize = stat.blockSizeLong
            availableBlocks * blockSize
        } catch (e: Exception) {
            Log.e(TAG, "获取可用存储空间失败", e)
            0L
        }
    }

    private fun calculateTotalStorage(): Long {
        return try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val totalBlocks = stat.blockCountLong
            val blockSize = stat.blockSizeLong
            totalBlocks * blockSize
        } catch (e: Exception) {
            Log.e(TAG, "获取总存储空间失败", e)
            0L
        }
    }

    private fun is64BitDevice(): Boolean {
        return Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
    }

    private fun calculateLowRamDevice(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.isLowRamDevice
    }

    // 获取系统当前温度
    fun getCpuTemperature(): Float {
        return try {
            val file = File("/sys/class/thermal/thermal_zone0/temp")
            if (file.exists()) {
                // Dividing by 1000 turns a reading such as 45000 into 45.0; a missing file or an
                // IOException returns 0.
                file.readText().trim().toFloat() / 1000.0f
            } else {
                0.0f
            }
        } catch (e: IOException) {
            Log.e(TAG, "读取CPU温度失败", e)
            0.0f
        }
    }

    // 获取应用内存使用情况
    fun getAppMemoryUsage(): Long {
        val runtime = Runtime.getRuntime()
        // Heap in use by this runtime in bytes: allocated heap minus its free part, not the
        // process's native memory.
        return runtime.totalMemory() - runtime.freeMemory()
    }

    // 检查应用是否可调试
    fun isDebuggable(): Boolean {
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    // 获取设备信息摘要
    fun getDeviceInfoString(): String {
        // Sizes are truncated by integer division, so 1.9 GB free shows as 1 GB; building this
        // string also triggers every lazy value.
        return """
            设备信息:
            - 制造商: $manufacturer
            - 型号: $model
            - Android 版本: ${Build.VERSION.RELEASE} (API $apiLevel)
            - 设备等级: ${getDeviceLevelName()}
            - CPU 核心数: $processorCores
            - 总内存: ${totalMemory / (1024 * 1024)} MB
            - 总存储空间: ${totalStorage / (1024 * 1024 * 1024)} GB
            - 可用存储空间: ${availableStorage / (1024 * 1024 * 1024)} GB
            - 低内存设备: $isLowRamDevice
        """.trimIndent()
    }

    fun isLowDevice(): Boolean {
        // Depends only on the API level being below Android O, independent of deviceLevel and
        // isLowRamDevice.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    }
}
