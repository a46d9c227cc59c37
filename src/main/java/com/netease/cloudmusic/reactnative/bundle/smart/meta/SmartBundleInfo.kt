/*
 * Describes a smart bundle entry identified only by spm, scm and moduleName; strategy and
 * needUpdate are ignored by equals and hashCode, so sets and maps treat entries differing only
 * there as duplicates.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import java.util.Arrays

data class SmartBundleInfo(var spm: String = "",
                           var scm: String = "",
                           var strategy: Array<String>? = null,
                           var needUpdate: Boolean = true,
                           var moduleName: String? = null) {

    override fun hashCode(): Int {
        // A null moduleName hashes like an empty one, while equals still tells them apart, which
        // keeps the hash contract.
        return Arrays.hashCode(arrayOf(spm, scm, moduleName ?: ""))
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is SmartBundleInfo -> spm == other.spm && scm == other.scm && moduleName == other.moduleName
            else -> super.equals(other)
        }
    }

    override fun toString(): String {
        return "SmartBundleInfo(spm=$spm, scm=$scm, strategy=${strategy.contentToString()}, needUpdate=$needUpdate, moduleName=$moduleName)"
    }
}
