/*
 * Wraps the inherited proceed step with startup-trace markers for a "FileOperation" module. The
 * start-type processor opens the marker before delegating and the end-type closes it afterwards.
 * Other types, typeDefault included, only delegate.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService

abstract class StartUpTrackProcessor(val type: Int): AbsCheckerProcessor() {
    companion object {
        const val typeDefault = -1
        const val typeStartFileOp = 0
        const val typeEndFileOp = 1
    }

    override fun proceed(bundle: BundleMetaInfo): Int {
        // Null when no RNStartupService or session entry exists, and then no markers are recorded.
        val startUpDelegate = (RNServiceCenter.get(RNStartupService::class.java) as? RNStartupService)?.get(sessionId)
        if (type == typeStartFileOp) {
            startUpDelegate?.addModule("FileOperation")
        }
        val ret = super.proceed(bundle)
        if (type == typeEndFileOp) {
            startUpDelegate?.endModule("FileOperation")
        }
        return ret
    }
}
