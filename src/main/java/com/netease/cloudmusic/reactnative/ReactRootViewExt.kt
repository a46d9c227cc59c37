/*
 * Adds Boolean, Int and String overloads that set one key in a ReactRootView's appProperties and
 * log the change. Each reuses the existing Bundle or starts an empty one, so earlier keys are kept
 * and setting a key again overwrites it.
 */
package com.netease.cloudmusic.reactnative

import android.os.Bundle

import com.facebook.react.ReactRootView
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils

fun ReactRootView.setAppProperty(key: String, value: Boolean) {
    val bundle = appProperties ?: Bundle()
    bundle.putBoolean(key, value)
    DebugLogUtils.log("ReactNative", "update appProperty $key = $value")
    // Assigned back even when the existing Bundle was changed in place, so the appProperties
    // setter runs on every call.
    appProperties = bundle
}

fun ReactRootView.setAppProperty(key: String, value: Int) {
    val bundle = appProperties ?: Bundle()
    bundle.putInt(key, value)
    DebugLogUtils.log("ReactNative", "update appProperty $key = $value")
    appProperties = bundle
}

fun ReactRootView.setAppProperty(key: String, value: String) {
    val bundle = appProperties ?: Bundle()
    bundle.putString(key, value)
    DebugLogUtils.log("ReactNative", "update appProperty $key = $value")
    appProperties = bundle
}
