/*
 * Holds the settings for updating one named bundle, and renders itself as JSON text.
 */
package com.netease.cloudmusic.reactnative.bundle.api

import com.netease.cloudmusic.core.reactnative.IRNNoProguard
import com.netease.cloudmusic.reactnative.utils.JSONUtils

import java.io.Serializable

/**
 * Only name and fromSmartBundle are fixed; the other flags can be changed after construction, and
 * version starts as null.
 */
data class BundleUpdateConfig(val name: String, var version: String? = null,
                              var isHermes: Boolean = true,
                              var immediate: Boolean = false,
                              var isSilentUpdateTask: Boolean = false,
                              var userTriggered: Boolean = false,
                              val fromSmartBundle: Boolean = false) : IRNNoProguard, Serializable {
    companion object {
        /**
         * A fixed serialVersionUID stops Java serialization from deriving one from the class
         * shape.
         */
        private const val serialVersionUID: Long = -90018123
    }

    override fun toString(): String {
        // Returns whatever JSONUtils produces for this object, in place of the data class default
        // text.
        return JSONUtils.objectToJsonStr(this)
    }

}
