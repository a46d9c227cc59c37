package com.netease.cloudmusic.module.reactnative.debug

/**
 * State of a bundle pre-download, with the text shown for it.
 */
enum class DebugPreLoadState(private val infoMessage: String) {
    PENDING("等待下载"),
    START("开始下载"),
    SUCCESS("下载成功"),
    FAILED("下载失败");

    fun getInfoMessage(): String = infoMessage
}
