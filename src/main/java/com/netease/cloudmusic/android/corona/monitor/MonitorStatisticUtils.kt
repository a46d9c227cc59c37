/*
 * Formats epoch milliseconds as an ISO 8601 timestamp fixed at UTC+8, and defines the shared key
 * and value strings used in monitor and activation payloads.
 */
package com.netease.cloudmusic.android.corona.monitor

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val MONITOR_COMMON_KEY_CATEGORY = "category"

@SuppressLint("SimpleDateFormat")
fun getISO8601Timestamp(time: Long): String {
    val date = Date(time)

    // format of the date
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+0800'", Locale.CHINA)
    sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
    return sdf.format(date)
}

const val MONITOR_COMMON_VALUE_MSPM = "NativeApplication"
const val MONITOR_COMMON_KEY_MSPM = "mspm"
const val MONITOR_COMMON_KEY_ACTION = "action"
const val MONITOR_COMMON_KEY_TYPE = "type"
const val MONITOR_COMMON_VALUE_ACTION = "mobile_monitor"
const val MONITOR_COMMON_KEY_LANGUAGE = "language"

const val MONITOR_COMMON_ACTIVE_APP_VERSION = "appVersion"
const val MONITOR_COMMON_ACTIVE_OS_VERSION = "osVersion"
const val MONITOR_COMMON_ACTIVE_KEY_TAGS = "tags"
const val MONITOR_COMMON_ACTIVE_KEY_MESSAGE = "message"
const val MONITOR_COMMON_ACTIVE_KEY_LEVEL = "level"
const val MONITOR_COMMON_ACTIVE_CRASH_TIME = "crashTime"
