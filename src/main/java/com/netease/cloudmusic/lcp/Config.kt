/*
 * Serializable settings holding a maximum count, a page name and a time limit that defaults to 30
 * * 1000.
 */
package com.netease.cloudmusic.lcp

import com.netease.cloudmusic.core.reactnative.IRNNoProguard
import java.io.Serializable

data class Config(
    val maxCount: Int,
    val pageName: String,
    val maxTime: Long = 30 * 1000
) : IRNNoProguard, Serializable {
    companion object {
        const val serialVersionUID = -382677969234561L
    }
}
