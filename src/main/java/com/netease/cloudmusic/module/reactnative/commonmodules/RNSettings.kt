/*
 * Reads and writes React Native debug switches, kept in RNPreference's default file, plus the dev
 * server host, kept in the app's default shared preferences. Boolean switches default to false.
 * The fabric, turbo module and bundle gray switches store an int that defaults to AUTO (0), with
 * ENABLE (1) and DISABLE (2) as the other values. Every write uses apply, so it is queued to disk
 * without blocking the caller.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import android.content.Context
import android.preference.PreferenceManager

import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.utils.put

class RNSettings {
    companion object {
        const val TYPE_FABRIC = 1
        const val TYPE_TURBO_MODULE = 2
        const val TYPE_BUNDLE_GRAY = 3
        private const val PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host"

        const val LOAD_URL = "loadUrl"
        private const val AUTO = 0
        const val ENABLE = 1
        const val DISABLE = 2

        private const val DEBUG_ON = "debugON"
        private const val LCP_CANVAS_ON = "lcpCanvasON"
        private const val BUNDLE_CACHE = "bundleCache"
        private const val DEBUG_FABRIC = "debugFabric"
        private const val DEBUG_TURBO_MODULE = "debugTurboModule"
        private const val DEBUG_BUNDLE_GRAY = "debugBundleGray"

        fun toggleDebugModeEnable(enable: Boolean) {
            RNPreference.getPreference()
                .edit()
                .putBoolean(DEBUG_ON, enable)
                .apply()
        }

        fun isDebugModeON(): Boolean {
            return RNPreference.getPreference().getBoolean(DEBUG_ON, false)
        }


        fun toggleDebugLcpCanvasEnable(enable: Boolean) {
            RNPreference.getPreference()
                .edit()
                .putBoolean(LCP_CANVAS_ON, enable)
                .apply()
        }

        fun isLcpCanvasOn(): Boolean {
            return RNPreference.getPreference().getBoolean(LCP_CANVAS_ON, false)
        }

        /**
         * The stored flag means "disabled": passing true turns the bundle cache off, as
         * isBundleCacheDisable reads back.
         */
        fun toggleBundleCacheDisable(enable: Boolean) {
            RNPreference.getPreference()
                .edit()
                .putBoolean(BUNDLE_CACHE, enable)
                .apply()
        }

        fun isBundleCacheDisable(): Boolean {
            return RNPreference.getPreference().getBoolean(BUNDLE_CACHE, false)
        }


        fun setDevServerHost(applicationContext: Context, ip: String) {
            // Unlike every other setting here, the host goes into the app's default shared
            // preferences under debug_http_host, not into an RNPreference file.
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            defaultSharedPreferences
                .put(PREFS_DEBUG_SERVER_HOST_KEY, ip)
                .apply()
        }

        fun debugFabricEnable(): Int {
            // Returns AUTO (0) until toggleDebugFabricEnable has stored a value.
            return RNPreference.getPreference().getInt(DEBUG_FABRIC, AUTO)
        }

        fun toggleDebugFabricEnable(debugFabricEnable: Int) {
            RNPreference.getPreference()
                .edit()
                .putInt(DEBUG_FABRIC, debugFabricEnable)
                .apply()
        }

        fun debugTurboModuleEnable(): Int {
            // Returns AUTO (0) until toggleDebugTurboModuleEnable has stored a value.
            return RNPreference.getPreference().getInt(DEBUG_TURBO_MODULE, AUTO)
        }

        fun toggleDebugTurboModuleEnable(debugHermesEnable: Int) {
            RNPreference.getPreference()
                .edit()
                .putInt(DEBUG_TURBO_MODULE, debugHermesEnable).apply()
        }

        fun debugGrayEnable(): Int {
            return RNPreference.getPreference().getInt(DEBUG_BUNDLE_GRAY, AUTO)
        }

        fun toggleDebugGrayEnable(grayEnable: Int) {
            // Writes only when the value changes, and only then calls
            // RNBundleUpdateCache.getReleaseList(true). For example, from AUTO (0), passing ENABLE
            // (1) stores 1 and makes the call; passing 1 again skips both.
            if (debugGrayEnable() != grayEnable) {
                RNPreference.getPreference()
                    .edit()
                    .putInt(DEBUG_BUNDLE_GRAY, grayEnable)
                    .apply()
                RNBundleUpdateCache.getReleaseList(true)
            }

        }
    }
}
