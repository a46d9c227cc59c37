/*
 * Holds one crash record in mutable fields. They default to empty strings, except large, which is
 * false, and size, which is zero. crashType is the only constructor field, so the generated
 * equals, hashCode and toString use only crashType.
 */
package com.netease.cloudmusic.android.corona.monitor

internal data class CrashModel(var crashType: String = "") {
    var startTime: String = ""
    var crashTime: String = ""
    var appId: String = ""
    var rooted: String = ""
    var apiLevel: String = ""
    var osVersion: String = ""
    var appVersion: String = ""
    var abi: String = ""

    var url: String? = ""
    var stackTraceShort: String = ""
    var javaStackTrace: String = ""

    var faultAddr: String = ""
    var nativeBackTrace: String = ""
    var anrMainTrace: String = ""
    var message: String = ""

    var foreground: String = ""
    var process: String = ""

    var large: Boolean = false
    var size: Long = 0
}
