/*
 * Pairs a preload state with a nullable integer code; both fields can be reassigned.
 */
package com.netease.cloudmusic.module.reactnative.debug

data class DebugPreLoadInfo (
    var info: DebugPreLoadState,
    var code: Int?
)
