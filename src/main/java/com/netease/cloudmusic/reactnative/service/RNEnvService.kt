/*
 * Service contract through which the React Native layer reads host environment facts, feature
 * switches and shared resources such as preferences, native library loading and an optional thread
 * pool.
 */
package com.netease.cloudmusic.reactnative.service

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ExecutorService

interface RNEnvService : RNService {

    /**
     * Defaults to true, so an implementation that never overrides it counts as running in the main
     * process.
     */
    fun isMainProcess(): Boolean {
        return true
    }

    fun isAppDebug(): Boolean

    fun getPreference(
        context: Context,
        fileName: String,
        supportMultiProcess: Boolean
    ): SharedPreferences

    fun getNetworkState(): Int?

    fun getConstants(orpheus: String?): Map<String, String>

    fun getStrUserId(): String?

    fun loadLibrary(context: Context, library: String)

    fun getAppStartTime(): Long?

    fun enableTurboModule(): Boolean

    fun enableFabric(): Boolean

    fun enableDynamicLCPArea(): Boolean

    fun getThreadPool(): ExecutorService?

    fun enableBundleGray(): Boolean?
}
