package com.netease.cloudmusic.core.reactnative

/**
 * 获取rn页面perf数据的共能方法,配合RNPerfData使用
 */
interface IRNPerfDataHolder {

    /**
     * Get rn perf data.
     *
     * @return - PerfData of destination page. When no destination page, return null.
     */
    fun getRNPerfData(): RNPerfData?
}
