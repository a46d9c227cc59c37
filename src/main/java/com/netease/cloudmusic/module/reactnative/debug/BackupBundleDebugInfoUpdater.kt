/*
 * Checks in the background whether this module's offline bundle directory in the app assets holds
 * any files, and reports the result as debug info through the inherited updateDebugInfo.
 * checkBackupBundle runs the check and checkAssetsDir lists the assets. The update methods turn
 * each outcome or error code into a level and a text. Other callers can also report a forced
 * update or a hit on the backup bundle directly.
 */
package com.netease.cloudmusic.module.reactnative.debug

import android.content.res.AssetManager

import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool

import java.io.IOException

/**
 * 兜底包校验工具
 */
class BackupBundleDebugInfoUpdater(private val moduleName: String): DefaultBundleDebugInfoUpdater() {

    /**
     * 检测moduleName内，是否存在兜底包
     */
    fun checkBackupBundle() {
        // Listing assets is disk I/O, so the whole check is submitted to ReactNativeThreadPool
        // instead of running inline.
        ReactNativeThreadPool.submitTask {
            try {
                val manager = MusicRN.application.assets
                if (null == manager) {
                    updateError(OPEN_FILE_ERROR)
                }

                // 检测兜底包文件
                if (!checkAssetsDir(manager, moduleName)) {
                    updateNoBackupBundle()
                } else {
                    updateHasBackupBundle()
                }
            } catch (e: Exception) {
                // Any exception thrown inside the task is reported as UNKNOWN_ERROR, with the
                // exception message added as a second line.
                updateError(UNKNOWN_ERROR, e.message)
            }
        }
    }

    /**
     * 检索一个assets目录中是否存在文件
     */
    private fun checkAssetsDir(manager: AssetManager, moduleName: String): Boolean {
        return try {
            val list = manager.list(BundleUtils.getOfflineBundleDir(moduleName))
            // A null listing and an empty listing both mean no backup bundle. AssetManager.list
            // returns an empty array for a path that is not a directory, so a missing directory
            // also gives false.
            null != list && list.isNotEmpty()
        } catch (e: IOException) {
            // An I/O failure is treated as having no backup bundle, not as an error report.
            false
        }
    }

    /**
     * 提示模块没有配置兜底包
     */
    fun updateNoBackupBundle() {
        updateDebugInfo(DebugInfoCode.INFO, "没有配置兜底包")
    }

    /**
     * 提示配置了兜底包，但是发生了强制更新
     */
    fun updateMandatory() {
        updateDebugInfo(DebugInfoCode.INFO, "配置了兜底包，但是发生了强制更新")
    }

    /**
     * 提示模块配置了兜底包
     */
    fun updateHasBackupBundle() {
        updateDebugInfo(DebugInfoCode.SUCCESS, "配置了兜底包")
    }

    /**
     * 提示配置并且命中兜底包
     */
    fun updateHitBackupBundle() {
        updateDebugInfo(DebugInfoCode.SUCCESS, "配置并且命中兜底包")
    }

    /**
     * 提示工具异常
     */
    fun updateError(errorCode: Int, errorMessage: String? = null) {
        val info = getErrorInfo(errorCode)
        // Example: updateError(UNKNOWN_ERROR, "boom") sends the unknown-error text, a newline,
        // then boom; with a null message only the text is sent.
        updateDebugInfo(DebugInfoCode.ERROR, if (null != errorMessage) "$info\n$errorMessage" else info)
    }

    private fun getErrorInfo(errorCode: Int): String {
        // Codes outside the four constants fall back to the same text as UNKNOWN_ERROR.
        return when (errorCode) {
            OPEN_FILE_ERROR -> "打开文件失败"
            COPY_FILE_ERROR -> "拷贝失败"
            UN_TAR_FILE_ERROR -> "解压失败"
            UNKNOWN_ERROR -> "未知错误"
            else -> {
                "未知错误"
            }
        }
    }

    companion object {
        const val OPEN_FILE_ERROR = 1
        // 未知错误
        const val UNKNOWN_ERROR = 4
        // 拷贝失败，检查assets文件目录
        const val COPY_FILE_ERROR = 2
        // 模块解压失败
        const val UN_TAR_FILE_ERROR = 3
    }

}
