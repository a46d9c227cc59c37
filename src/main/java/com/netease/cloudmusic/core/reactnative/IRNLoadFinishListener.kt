/*
 * Declares a single no-argument callback for when React Native loading finishes.
 */
package com.netease.cloudmusic.core.reactnative

interface IRNLoadFinishListener {

    fun onRNLoadFinish()

}
