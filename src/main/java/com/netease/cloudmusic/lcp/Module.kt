/*
 * Describes one timed module; toString turns it into JSON through fastjson, and the fixed
 * serialVersionUID keeps Java serialization stable.
 */
package com.netease.cloudmusic.lcp

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.reactnative.IRNNoProguard
import java.io.Serializable

data class Module(
    var during: Long = 0L,
    val name: String,
    val seq: Int = 0,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = 0L,
    val type: String = "module",
    var elapsedTime: Long = 0L
) : IRNNoProguard, Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these two properties.
     */
    var realDuring: Long = 0L
    /**
     * Starts at -1 until assigned.
     */
    var foregroundStartTime: Long = -1L

    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }

    companion object {
        const val serialVersionUID = -3826779692369654431L
    }
}
