/*
 * Describes a module's release level and the version ranges it applies to.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

import java.io.Serializable

/**
 * Only moduleName is required; level and versionList default to null.
 */
data class BundleReleaseInfo(val level: String? = null,
                             val moduleName: String,
                             val versionList: List<BundleVersionInfo>? = null) : IRNNoProguard, Serializable {

    companion object {
        private const val serialVersionUID: Long = -90000123
    }
}
