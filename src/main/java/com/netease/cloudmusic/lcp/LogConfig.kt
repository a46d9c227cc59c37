/*
 * Carries one log record's settings; mspm defaults to NativeApplication and sampleRate may stay
 * null.
 */
package com.netease.cloudmusic.lcp

data class LogConfig(
    val mspm: String = "NativeApplication",

    val type: String,

    val sampleName: String,

    val sampleRate: Double? = null,

    val dataSource: String,

    val dataType: String,

    val dataBody: String
)
