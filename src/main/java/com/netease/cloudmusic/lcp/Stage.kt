/*
 * Holds one named, typed startup stage with its sequence number, start and end times, modules, raw
 * duration and background-excluded duration. It is Serializable, and its text form is JSON.
 */
package com.netease.cloudmusic.lcp

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.reactnative.IRNNoProguard
import java.io.Serializable

/**
 * 阶段
 */
data class Stage constructor(
        // 阶段耗时(可能包含前后台耗时)
        var during: Long = 0,
        val name: String,
        var seq: Int = 0,
        // 阶段开始时间
        val startTime: Long = System.currentTimeMillis(),
        //阶段结束时间
        var endTime: Long = 0,
        val module: MutableList<Module> = mutableListOf(),
        val type: String

) : IRNNoProguard, Serializable {

    companion object {
        const val serialVersionUID = -5827379692369654431L
    }

    // 阶段耗时(扣除后台)
    var realDuring: Long = 0
    /**
     * Stays -1 until something assigns it.
     */
    var foregroundStartTime: Long = -1L

    /**
     * Uses fastjson to serialise the bean properties, which replaces the data-class generated
     * toString.
     */
    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }
}
