/*
 * Supplies the settings for empty-screen detection: an on/off switch, a percent threshold, a check
 * duration, an optional blacklist string and an optional IRNEmptyImageUploader.
 */
package com.netease.cloudmusic.reactnative.service

interface RNEmptyCheckService : RNService {
    fun enableCheckEmptyScreen(): Boolean

    fun emptyScreenPercent(): Float

    fun checkScreenDuration(): Long

    fun blackListStr(): String?

    fun getEmptyImageUploader(): IRNEmptyImageUploader?
}
