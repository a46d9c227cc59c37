/*
 * Carries an error domain, a message that defaults to empty and optional string extras; the
 * companion holds the domain names and the stacktrace extra key.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

data class BundleErrorInfo(
    val domain: String,
    val message: String = "",
    val extraInfo: Map<String, String>? = null
) : IRNNoProguard {

    companion object {
        const val DOMAIN_DOWNLOAD = "michelin.download.error"
        const val DOMAIN_BUNDLE_INFO = "michelin.fetchInfo.error"
        const val EXTRA_STACKTRACE = "stacktrace"
    }
}
