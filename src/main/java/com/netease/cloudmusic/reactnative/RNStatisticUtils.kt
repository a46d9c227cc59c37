package com.netease.cloudmusic.reactnative

/**
 * Package-level constants shared by the statistics code in this package.
 */
const val RN_MSPM = "ReactNativeApplication"
const val RN_SYSDEBUG_ACTION = "sysdebug"
