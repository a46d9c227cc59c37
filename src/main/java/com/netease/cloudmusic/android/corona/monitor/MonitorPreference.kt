/*
 * Returns SharedPreferences through CommonPreferenceUtils, using the application context held in
 * ContextHolder, which Corona's Initializer sets before creating the instance. A null or empty
 * file name selects the default monitor preference file, and any other name selects the file with
 * that name.
 */
package com.netease.cloudmusic.android.corona.monitor

import android.content.SharedPreferences
import com.netease.cloudmusic.android.corona.util.CommonPreferenceUtils
import com.netease.cloudmusic.android.corona.util.ContextHolder

internal object MonitorPreference {
    fun getPreference(file: String? = null): SharedPreferences =
        if (file.isNullOrEmpty()) {
            CommonPreferenceUtils.getPreference(ContextHolder.getApplicationContext(), SP_NAME)
        } else {
            CommonPreferenceUtils.getPreference(ContextHolder.getApplicationContext(), file)
        }

    private const val SP_NAME = "com.netease.monitor.preferences"
}
