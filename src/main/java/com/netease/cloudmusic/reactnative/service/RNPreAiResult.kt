/*
 * Immutable snapshot of an API response: its status code, body text, headers and URL.
 */
package com.netease.cloudmusic.reactnative.service

data class RNPreAiResult(
    val status: Int,
    val body: String,
    val header: Map<String, String>,
    val url: String
)
