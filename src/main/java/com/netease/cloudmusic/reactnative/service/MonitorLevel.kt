package com.netease.cloudmusic.reactnative.service

/**
 * Level of a record passed to RNStatisticService.logDebugInfo.
 */
enum class MonitorLevel {
    INFO, WARN, ERROR
}
