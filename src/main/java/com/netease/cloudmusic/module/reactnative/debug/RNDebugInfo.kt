package com.netease.cloudmusic.module.reactnative.debug

/**
 * React Native模块调试信息数据类
 *
 * 用于封装RN模块的调试信息和状态码
 *
 * @property messageInfo 调试信息文本
 * @property code 调试信息状态码
 */
data class RNDebugInfo (
    var messageInfo: String = "",
    var code: DebugInfoCode = DebugInfoCode.SUCCESS
)
