/*
 * Describes a module's gray release: level, supported version ranges and gray settings.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

import java.io.Serializable

/**
 * Only moduleName is required; level, versionList and grayConfig default to null when absent.
 */
data class BundleGrayInfo(val level: String? = null,
                          val moduleName: String,
                          val versionList: List<BundleVersionInfo>? = null,
                          val grayConfig: GrayConfig? = null) : IRNNoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -90004767
    }
}
