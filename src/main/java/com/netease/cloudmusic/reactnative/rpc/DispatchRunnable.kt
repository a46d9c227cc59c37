/*
 * Runnable whose run forwards a thread type, recorded earlier through setThreadType, to the
 * subclass's invoke.
 */
package com.netease.cloudmusic.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.handler.ThreadType

abstract class DispatchRunnable : Runnable {
    private var currentThreadType: ThreadType? = null
    fun setThreadType(threadType: ThreadType) {
        currentThreadType = threadType
    }

    override fun run() {
        // Null unless setThreadType ran first.
        invoke(currentThreadType)
    }

    abstract fun invoke(threadType: ThreadType?)
}
