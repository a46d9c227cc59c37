package com.netease.cloudmusic.module.reactnative.debug

/**
 * State of one pre-loaded API request.
 */
enum class RNLoadApiState {
    REQUEST, SUCCESS, FAILED
}
