/*
 * Service contract for reporting events and view data that arrive as React Native maps. It also
 * fetches smart config entries and returns event-tracing refer data as a WritableMap.
 */
package com.netease.cloudmusic.reactnative.service

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.netease.cloudmusic.reactnative.bundle.smart.meta.RNSmartData

interface RNDataReportService : RNService {
    /**
     * view, action and params may be null.
     */
    fun customReport(view: View?, action: String?, params: ReadableMap?, useForRefer: Boolean, increaseActseq: Boolean)

    fun setViewReport(view: View?, map: ReadableMap?)

    /**
     * The element type allows null entries in the returned array.
     */
    fun getSmartConfigData(params: Map<String, Any?>): Array<RNSmartData?>

    fun getEventTracingRefers(key: String?): WritableMap
}
