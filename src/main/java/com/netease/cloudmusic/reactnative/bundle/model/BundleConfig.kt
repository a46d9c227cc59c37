/*
 * Lists the embedded and pre-download bundle names, and looks a module up in them.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

import java.io.Serializable

data class BundleConfig(val embeddedBundleList: List<String>?, val preDownBundleList: List<String>?) : IRNNoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000111
    }

    fun contains(moduleName: String): Boolean {
        // A null list counts as not containing the name; with embedded null and preDown ["a"],
        // contains("a") is true.
        return embeddedBundleList?.contains(moduleName) == true ||
                preDownBundleList?.contains(moduleName) == true
    }
}
