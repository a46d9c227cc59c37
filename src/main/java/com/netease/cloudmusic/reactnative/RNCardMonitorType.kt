/*
 * Collects the logType strings that RN card monitoring reports, covering size change handling,
 * data validation, missing bundles and component mismatches.
 */
package com.netease.cloudmusic.reactnative

/**
 * RN Card监控logType统一定义
 */
object RNCardMonitorType {
    
    const val TYPE_SIZE_CHANGE_HANDLER = "sizeChangeHandler"
    
    /**
     * RN数据校验失败
     */
    const val TYPE_RN_DATA_NOT_VALID = "RNDataNotValid"

    const val TYPE_RN_DATA_NOT_VALID2 = "RNDataNotValid2"

    /**
     * RN对应bundle不存在
     */
    const val TYPE_BUNDLE_NOT_EXIST = "RNBundleNotExist"
    
    /**
     * RN组件不匹配
     */
    const val TYPE_COMPONENT_NOT_MATCH = "RNComponentNotMatch"
}
