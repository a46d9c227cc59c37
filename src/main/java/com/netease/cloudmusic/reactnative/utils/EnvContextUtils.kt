/*
 * Holds helpers for display and app metadata, plus the debug flag used by DebugLogUtils. When no
 * context is given, the helpers fall back to MusicRN.application. isAppDebug asks RNServiceCenter
 * for the env service, so its answer depends on when services are registered.
 */
package com.netease.cloudmusic.reactnative.utils

import android.content.Context
import android.os.Build
import android.util.TypedValue
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

class EnvContextUtils {
    companion object {
        /**
         * applyDimension multiplies dp by the application's density, and toInt then truncates. For
         * example, 10.5 dp at density 2.75 gives 28.875, which becomes 28 px.
         */
        fun dip2px(dpValue: Float): Int {
            val scale = MusicRN.application.resources.displayMetrics
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                scale
            ).toInt()
        }

        fun getScreenWidth(context: Context?): Int {
            val ctx = context ?: MusicRN.application
            return ctx.resources.displayMetrics.widthPixels
        }

        fun getScreenHeight(context: Context?): Int {
            val ctx = context ?: MusicRN.application
            return ctx.resources.displayMetrics.heightPixels
        }

        /**
         * Returns an empty string when versionName is null or when the package lookup throws.
         */
        fun getAppVersionName(context: Context): String {
            return try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun isHuaWeiMobile(): Boolean {
            // The match is case-insensitive, so "HUAWEI" and "Huawei" both count.
            return Build.MANUFACTURER.equals("huawei", ignoreCase = true)
        }

        /**
         * Always returns true without checking the SDK level.
         */
        fun isMAndUp(): Boolean {
            return true
        }
    }
}

/**
 * The env service's debug flag; false until the services are registered (MusicRN's default config
 * is built before that).
 */
fun isAppDebug(): Boolean {
    return RNServiceCenter.get(RNEnvService::class.java)?.isAppDebug() ?: false
}
