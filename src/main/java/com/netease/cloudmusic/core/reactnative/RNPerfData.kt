/*
 * Records the timestamps of one React Native page load: page start, bundle fetch start, bundle
 * fetch end and render end. Each starts at -1 until it is set. Each stage setter resets every
 * later stage to -1, so the setters must be called in stage order, and setting the page start
 * again begins a fresh record. renderEndTime is a public var and resets nothing. toJSONObject
 * writes all five fields under keys matching their names.
 */
package com.netease.cloudmusic.core.reactnative

import org.json.JSONObject

data class RNPerfData(
        /*
         * 模块名
         */
        var moduleName: String = "",
        /*
         * 页面启动时间戳
         */
        private var pageStartTime: Long = -1L,
        /*
         * fetchBundle过程开始时间戳
         */
        private var fetchBundleStartTime: Long = -1,

        /*
         * fetchBundle过程结束时间戳
         */
        private var fetchBundleEndTime: Long = -1,

        /*
         * rn页面渲染完成时间戳
         */
        var renderEndTime: Long = -1
) {
    fun getPageStartTime(): Long = pageStartTime

    fun getFetchBundleStartTime(): Long = fetchBundleStartTime

    fun getFetchBundleEndTime(): Long = fetchBundleEndTime

    // 设置某一阶段的时间会清空其后各阶段的时间
    fun setPageStartTime(pageStartTime: Long) {
        // For example, after all four times are set, setPageStartTime(500) leaves pageStartTime at
        // 500 and the other three timestamps at -1.
        fetchBundleStartTime = -1L
        fetchBundleEndTime = -1L
        renderEndTime = -1L
        this.pageStartTime = pageStartTime
    }

    fun setFetchBundleStartTime(fetchBundleStartTime: Long) {
        fetchBundleEndTime = -1L
        renderEndTime = -1L
        this.fetchBundleStartTime = fetchBundleStartTime
    }

    fun setFetchBundleEndTime(fetchBundleEndTime: Long) {
        renderEndTime = -1L
        this.fetchBundleEndTime = fetchBundleEndTime
    }

    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("moduleName", moduleName)
        jsonObject.put("pageStartTime", pageStartTime)
        jsonObject.put("fetchBundleStartTime", fetchBundleStartTime)
        jsonObject.put("fetchBundleEndTime", fetchBundleEndTime)
        jsonObject.put("renderEndTime", renderEndTime)
        return jsonObject
    }
}
