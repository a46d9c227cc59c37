package com.netease.cloudmusic.reactnative.utils

import android.content.SharedPreferences

/**
 * Starts an edit holding the value; the caller applies or commits it.
 */
fun SharedPreferences.put(key: String, value: String): SharedPreferences.Editor {
    return edit().putString(key, value)
}
