/*
 * Declares one no-argument callback, onSuccess, with no result.
 */
package com.netease.cloudmusic.reactnative.engine

interface StartEngineListener {
    fun onSuccess()
}
