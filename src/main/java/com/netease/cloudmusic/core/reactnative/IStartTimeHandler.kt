/*
 * Declares one method that supplies the app start time as a Long.
 */
package com.netease.cloudmusic.core.reactnative

/**
 * 某些时间以App启动或者Context启动做参考
 * 在app中宿主新建一个时实现该接口
 */
interface IStartTimeHandler {

    fun getAppStartTime(): Long
}
