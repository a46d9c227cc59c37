package com.netease.cloudmusic.module.reactnative.debug

/**
 * Holds one debug item and tells its observers when it changes.
 */
interface IRNDebugInfoUpdater {
    val debugInfo: RNDebugInfo

    fun addObserver(observer: IRNDebugInfoObserver)

    fun removeObserver(observer: IRNDebugInfoObserver)

    fun dispatchObserve()

    fun onDestroy()

    fun updateDebugInfo(code: DebugInfoCode, message: String) {
        debugInfo.code = code
        debugInfo.messageInfo = message
        dispatchObserve()
    }
}
