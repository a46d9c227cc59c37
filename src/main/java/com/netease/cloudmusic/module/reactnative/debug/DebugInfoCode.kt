package com.netease.cloudmusic.module.reactnative.debug

/**
 * Status of one debug item.
 */
enum class DebugInfoCode {
    SUCCESS, INFO, ERROR
}
