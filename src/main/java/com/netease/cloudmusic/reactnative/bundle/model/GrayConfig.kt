/*
 * Holds a gray mode and gray scale, both kept as nullable strings.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

import java.io.Serializable

data class GrayConfig(val grayMode: String? = null,
                      val grayScale: String? = null) : IRNNoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -90000085
    }
}
