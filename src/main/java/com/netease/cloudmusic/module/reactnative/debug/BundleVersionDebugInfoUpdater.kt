/*
 * Stores the basic version and bundle version of a BundleMetaInfo, then reports which kind of
 * bundle was loaded. The level and multi-line text are picked from the bundle's RN version and
 * Hermes flag. The hit and miss methods read the stored version fields rather than the bundle
 * passed in. Called on their own, they show whatever updateBundleRnVersion last stored, which is
 * empty strings at first.
 */
package com.netease.cloudmusic.module.reactnative.debug

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 * Bundle版本调试工具
 */
internal class BundleVersionDebugInfoUpdater: DefaultBundleDebugInfoUpdater() {

    /**
     * Both fields start empty and are overwritten on each updateBundleRnVersion call.
     */
    private var basicVersion = ""
    private var bundleVersion = ""

    fun updateBundleRnVersion(bundle: BundleMetaInfo) {
        basicVersion = bundle.basicVersion
        bundleVersion = bundle.version
        // Example: bundleRnVersion 2 with isHermes true goes to hit70HermesBundle, and 2 without
        // Hermes goes to hit70JsBundle. 1 goes to hit60JsBundle. Any other value, including
        // MISS_BUNDLE_FILE's 0, goes to missNetworkBundle.
        when (bundle.bundleRnVersion) {
            BUNDLE_RN_VER_60 -> hit60JsBundle(bundle)
            BUNDLE_RN_VER_70 -> if (bundle.isHermes) hit70HermesBundle(bundle) else hit70JsBundle(bundle)
            else -> missNetworkBundle(bundle)
        }
    }

    fun hit60JsBundle(bundle: BundleMetaInfo) {
        // A 0.60 bundle is reported at ERROR level, while both 0.70 variants report SUCCESS.
        updateDebugInfo(DebugInfoCode.ERROR,
            "0.60版本JS文本bundle" + "\n" +
                "bundleVersion:$bundleVersion" + "\n" +
                "basicVersion:$basicVersion" + "\n" +
                "isGray: ${bundle.isGray}")
    }

    fun hit70JsBundle(bundle: BundleMetaInfo) {
        updateDebugInfo(DebugInfoCode.SUCCESS,
            "0.70版本JS文本bundle" + "\n" +
                "bundleVersion:$bundleVersion" + "\n" +
                "basicVersion:$basicVersion" + "\n" +
                "isGray: ${bundle.isGray}")
    }

    fun hit70HermesBundle(bundle: BundleMetaInfo) {
        updateDebugInfo(DebugInfoCode.SUCCESS,
            "0.70版本Hermes字节码bundle" + "\n" +
                "bundleVersion:$bundleVersion" + "\n" +
                "basicVersion:$basicVersion" + "\n" +
                "isGray: ${bundle.isGray}")
    }

    fun missNetworkBundle(bundle: BundleMetaInfo) {
        updateDebugInfo(DebugInfoCode.INFO, "未找到bundle文件，可能是调试应用" + "\n" +
            "bundleVersion:$bundleVersion" + "\n" +
            "basicVersion:$basicVersion" + "\n" +
            "isGray: ${bundle.isGray}")
    }

    private companion object {
        @Deprecated("")
        const val MISS_BUNDLE_FILE = 0

        @Deprecated("")
        const val BUNDLE_RN_VER_60 = 1

        @Deprecated("")
        const val BUNDLE_RN_VER_70 = 2
    }
}
