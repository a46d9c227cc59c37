/*
 * Opens the SharedPreferences used by the React Native layer through the registered RNEnvService.
 * getPreference asks for multi-process support and getPreferenceSingleProcess asks for
 * single-process access. A null or empty file name falls back to a default file, and each method
 * has its own default name. Both methods throw a NullPointerException through !! when
 * RNServiceCenter has no RNEnvService.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import android.content.SharedPreferences

import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

object RNPreference {
    private const val RN_NAME = "com.netease.common.rn"
    private const val RN_SMART_NAME = "com.netease.common.rn.single.process"

    /**
     * Every caller in RNSettings uses the no-argument form, so its switches live in the
     * multi-process default file.
     */
    fun getPreference(file: String? = null): SharedPreferences =
        if (file.isNullOrEmpty()) {
            RNServiceCenter.get(RNEnvService::class.java)!!.getPreference(
                MusicRN.application,
                RN_NAME,
                supportMultiProcess = true
            )
        } else {
            RNServiceCenter.get(RNEnvService::class.java)!!.getPreference(
                MusicRN.application,
                file,
                supportMultiProcess = true
            )
        }

    fun getPreferenceSingleProcess(file: String? = null): SharedPreferences =
        if (file.isNullOrEmpty()) {
            RNServiceCenter.get(RNEnvService::class.java)!!.getPreference(
                MusicRN.application,
                RN_SMART_NAME,
                supportMultiProcess = false
            )
        } else {
            RNServiceCenter.get(RNEnvService::class.java)!!.getPreference(
                MusicRN.application,
                file,
                supportMultiProcess = false
            )
        }
}
