package com.netease.cloudmusic.android.corona.monitor

/**
 * @param appVersion 用户可读的APP版本号
 * @param appSource 用户安装来源，非必填
 * @param builderVer App构建版本
 * @param deviceId 唯一标识，可为一机一码，也可以一人一码
 * @param userId APP用户标识，为0表示未登录
 * @param channel 发布渠道
 * @param appName App名称
 */
class AppInfo(
    val appVersion: String,
    val appSource: String,
    val builderVer: String,
    val deviceId: String = "",
    var userId: String = "0",
    val channel: String = "",
    val appName: String
)
