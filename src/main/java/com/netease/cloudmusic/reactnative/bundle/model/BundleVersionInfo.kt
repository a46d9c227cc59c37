/*
 * Adds optional maximum and minimum version names to the bundle metadata it extends.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

data class BundleVersionInfo(val maxVersionName: String? = null,
                             val minVersionName: String? = null) : BundleMetaInfo() {

    companion object {
        private const val serialVersionUID: Long = -90000015
    }

    override fun toString(): String {
        // Appends the parent's toString() text after the two version names, so inherited fields
        // appear in the output too.
        return "BundleVersionInfo(maxVersionName=$maxVersionName, minVersionName=$minVersionName) ${super.toString()}"
    }
}
