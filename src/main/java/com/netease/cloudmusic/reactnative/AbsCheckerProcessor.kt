/*
 * Chains bundle checks: proceed runs this processor's process, logs its cost, and passes the
 * bundle on only when the result is 0. The first nonzero code ends the chain and is returned.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils

abstract class AbsCheckerProcessor {

    var sessionId = ""

    var nextProcessor: AbsCheckerProcessor? = null
        set(value) {
            field = value
            // The id is copied at link time, so sessionId must be set before the next processor is
            // attached.
            field?.sessionId = sessionId
        }

    open fun proceed(bundle: BundleMetaInfo): Int {
        var result: Int
        val start = System.currentTimeMillis()
        result = process(bundle)
        val cost = System.currentTimeMillis() - start
        DebugLogUtils.log("ReactNative" , "checker processor ${javaClass.canonicalName} cost $cost")
        if (result == 0) {
            result = nextProcessor?.proceed(bundle) ?: 0
        }
        return result
    }

    abstract fun process(bundle: BundleMetaInfo): Int

}
