/*
 * Records the offline-bundle predownload state of each module in one map shared by all instances,
 * and turns that record into debug info for a single module. The static recorders only act when
 * isAppDebug() is true. updateList marks the listed modules PENDING, startDownload marks a module
 * START, and downloadComplete marks it SUCCESS with code 0 or FAILED with the error code. An
 * instance reports a hit directly and triggers the backup-bundle check. On a miss, it reads its
 * module's entry to explain why.
 */
package com.netease.cloudmusic.module.reactnative.debug

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.RNBundleLoader
import com.netease.cloudmusic.reactnative.utils.isAppDebug

/**
 * 预加载Bundle调试信息更新器
 *
 * 负责跟踪和记录RN模块离线包预下载和使用情况
 *
 * @param moduleName 当前模块名称
 */
class PreBundleDebugInfoUpdater(private val moduleName:String) : DefaultBundleDebugInfoUpdater() {

    companion object{
        /** 预加载信息列表，存储所有模块的预加载状态 */
        private val preLoadList = mutableMapOf<String, DebugPreLoadInfo>()

        /**
         * 更新预加载信息列表
         *
         * 从元数据信息列表中提取模块名称，并初始化它们的预加载状态
         *
         * @param bundleMetaInfoList 元数据信息列表
         */
        fun updateList(bundleMetaInfoList: List<BundleMetaInfo>) {
            if (!isAppDebug()) {
                return
            }
            synchronized(preLoadList) {
                bundleMetaInfoList.forEach {
                    // An existing entry, such as an earlier FAILED one, is reset to PENDING and
                    // its code is cleared.
                    updatePreLoadInfo(it.moduleName, DebugPreLoadState.PENDING, null)
                }
            }
        }

        /**
         * 更新预加载信息
         *
         * @param moduleName 模块名称
         * @param state 预加载状态
         * @param code 错误码，成功时为0
         */
        private fun updatePreLoadInfo(moduleName: String, state: DebugPreLoadState, code: Int?) {
            // This method takes no lock itself; each of its three callers already holds the
            // preLoadList lock.
            val info = preLoadList[moduleName]
            info?.let {
                it.info = state
                it.code = code
            } ?: kotlin.run {
                // The first state seen for a module creates its entry.
                preLoadList[moduleName] = DebugPreLoadInfo(state, code)
            }
        }

        /**
         * 开始下载信息
         *
         * 当模块开始下载时调用
         *
         * @param bundleMetaInfo 元数据信息
         */
        fun startDownload(bundleMetaInfo: BundleMetaInfo) {
            if (!isAppDebug()) {
                return
            }
            synchronized(preLoadList) {
                updatePreLoadInfo(bundleMetaInfo.moduleName, DebugPreLoadState.START, null)
            }
        }

        /**
         * 下载完成信息
         *
         * 当模块下载完成时调用，根据错误码更新状态
         *
         * @param bundleMetaInfo 元数据信息
         * @param errorCode 错误码，0表示成功
         */
        fun downloadComplete(bundleMetaInfo:BundleMetaInfo, errorCode:Int) {
            if (!isAppDebug()) {
                return
            }
            synchronized(preLoadList) {
                // Error code 0 means success, and it is stored as the code as well.
                if(errorCode == 0){
                    updatePreLoadInfo(bundleMetaInfo.moduleName, DebugPreLoadState.SUCCESS, 0)
                }else{
                    updatePreLoadInfo(bundleMetaInfo.moduleName, DebugPreLoadState.FAILED, errorCode)
                }
            }
        }

        /**
         * 获取预加载信息
         *
         * @param moduleName 模块名称
         * @return 预加载信息，如果不存在则返回null
         */
        private fun getUpdateInfo(moduleName:String):DebugPreLoadInfo?{
            synchronized(preLoadList) {
                return preLoadList[moduleName]
            }
        }
    }

    /**
     * 预加载包命中
     *
     * 当离线包预加载成功并被命中时调用
     */
    fun hitPreBundle() {
        updateDebugInfo(DebugInfoCode.SUCCESS, "配置了离线包并且命中")
        // 获取备份包更新器并触发备份包检查
        RNDebugInfoManager.getUpdater(moduleName,BackupBundleDebugInfoUpdater::class.java)?.checkBackupBundle()
    }

    /**
     * 预加载失败处理
     *
     * 当离线包预加载失败时调用，记录失败原因
     */
    fun preBundleDownloadError() {
        val preBundleDebugInfo = getUpdateInfo(moduleName)
        // There is no entry when the module was never listed or downloaded, or when isAppDebug()
        // was false so nothing was recorded.
        if(preBundleDebugInfo == null){
            updateDebugInfo(DebugInfoCode.INFO, "未配置离线包")
        }else{
            val infoMsg = preBundleDebugInfo.info.getInfoMessage()
            var infoCode = ""
            // The code is null for the PENDING and START states, so infoCode stays empty. A FAILED
            // entry's code is turned into text by RNBundleLoader.getErrorCodeString.
            preBundleDebugInfo.code?.let {
                infoCode = RNBundleLoader.getErrorCodeString(it)
            }
            updateDebugInfo(DebugInfoCode.ERROR, "配置了离线包，但是没有命中，$infoMsg : $infoCode")
        }
    }
}
