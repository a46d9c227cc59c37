/*
 * Forwards React Native's DataReportManager tracing hooks to whatever RNDataReportService
 * RNServiceCenter returns.
 */
package com.netease.cloudmusic.reactnative

import android.view.View
import com.facebook.react.bridge.DataReportManager
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.netease.cloudmusic.reactnative.service.RNDataReportService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

/**
 *  RNReportInterface的实现
 */
internal class RNDataReportImpl : DataReportManager.RNReportInterface {
    override fun eventTracingLog(
        view: View?,
        action: String?,
        params: ReadableMap?,
        useForRefer: Boolean,
        increaseActseq: Boolean
    ) {
        // With no registered service the safe call drops the event silently.
        RNServiceCenter[RNDataReportService::class.java]?.customReport(view, action, params, useForRefer, increaseActseq)
    }

    override fun getEventTracingRefers(key: String): WritableMap? {
        // Unlike the other two hooks, this uses !!, so it throws NullPointerException when no
        // service is registered.
        return RNServiceCenter[RNDataReportService::class.java]!!.getEventTracingRefers(key)
    }

    override fun setEventTracing(view: View, params: ReadableMap?) {
        RNServiceCenter[RNDataReportService::class.java]?.setViewReport(view, params)
    }
}
