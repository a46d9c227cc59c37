/*
 * Posts fixed split-bundle status messages: INFO when unconfigured, SUCCESS on reusing the
 * prewarmed common bundle, ERROR when missing its engine.
 */
package com.netease.cloudmusic.module.reactnative.debug

class SplitBundleDebugInfoUpdater : DefaultBundleDebugInfoUpdater() {

    fun notConfigSplitBundle() {
        updateDebugInfo(DebugInfoCode.INFO, "未配置拆包")
    }

    fun hitSplitBundle() {
        updateDebugInfo(DebugInfoCode.SUCCESS, "当前已拆包，并且使用预热好的公共包")
    }

    fun missSplitBundleEngin() {
        updateDebugInfo(DebugInfoCode.ERROR, "未命中提前预热好的公共包引擎")
    }
}
