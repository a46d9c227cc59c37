package com.netease.cloudmusic.module.reactnative.debug

interface IRNDebugInfoObserver {
    fun onInfoUpdate(info: RNDebugInfo)
}
