package com.netease.cloudmusic.reactnative.lcp

/**
 * Records startup timing as named stages and modules, plus string extras. Open stages and modules
 * are closed by endStage and endModule, and finish ends the whole record.
 */
interface IStartUpDelegate {

    /**
     * 增加一个阶段
     * @param name 阶段名
     * @param type 阶段类型
     */
    fun addStage(name: String, type: String)

    /**
     * 增加一个阶段
     * @param name 阶段名
     * @param type 阶段类型
     * @param startTime 阶段开始时间
     */
    fun addStage(name: String, type: String, startTime: Long)

    /**
     * 删除全部未完成的阶段
     */
    fun removeAllStages()

    /**
     * 增加一个已经闭合的阶段
     * @param name 阶段名
     * @param type 阶段类型
     * @param during 持续时间
     * @param startTime 开始时间
     */
    fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long)

    /**
     * 设置阶段回到前台的时间
     */
    fun setStageForeground(foregroundStartTime: Long)

    /**
     * 增加一个模块
     */
    fun addModule(name: String)

    /**
     * 闭合一个未完成的模块
     */
    fun endModule(name: String, endTime: Long?)

    /**
     * 闭合一个未完成的模块
     */
    fun endModule(name: String)

    /**
     * 增加字段
     */
    fun putExtra(key: String, value: String)

    /**
     * 获取所有增加的字段
     */
    fun getExtras(): Map<String, String>

    /**
     * 结束统计
     */
    fun finish()

    /**
     * 结束阶段
     */
    fun endStage(endTime: Long?)

    /**
     * 删除一个阶段
     */
    fun removeStage(name: String, type: String)


    /**
     * 异常情况下，进行的后续操作
     * @param action 传入的回调操作块
     */
    fun finishUnexpected(action: (() -> Unit)?)

    /**
     * 结束当前阶段
     */
    fun endStage()



}
