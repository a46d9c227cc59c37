/*
 * Supplies fixed default environment answers for the React Native layer: main process, not debug,
 * no network state or user id, a start time of 0, TurboModule and dynamic LCP area on, Fabric off.
 * The class is open, so a host overrides single answers; enableBundleGray reads isAppDebug, so
 * overriding that also enables the debug gray switch.
 */
package com.netease.cloudmusic.reactnative.dependency

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings
import com.netease.cloudmusic.reactnative.service.RNEnvService
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class RNEnvServiceDefault : RNEnvService {

    override fun isMainProcess(): Boolean {
        return true
    }

    override fun isAppDebug(): Boolean {
        return false
    }

    override fun getNetworkState(): Int? {
        return null
    }

    /**
     * supportMultiProcess is ignored; every file is opened with MODE_PRIVATE.
     */
    override fun getPreference(context: Context, fileName: String, supportMultiProcess: Boolean): SharedPreferences {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    override fun loadLibrary(context: Context, library: String) {
        System.loadLibrary(library)
    }

    /**
     * Each call builds a new pool. Because a SynchronousQueue holds no tasks, each task goes
     * straight to a thread: 4 core threads stay, extra threads are started up to 2000 and end
     * after 60 ms idle, and past that the default policy rejects the task.
     */
    override fun getThreadPool(): ExecutorService {
        return ThreadPoolExecutor(4, 2000, 60L, TimeUnit.MILLISECONDS, SynchronousQueue())
    }

    override fun getConstants(orpheus: String?): Map<String, String> {
        return HashMap<String, String>().apply {
            if(!orpheus.isNullOrEmpty()){
                put("orpheus_rurl", orpheus!!)
            }
            if (!TextUtils.isEmpty(orpheus)) {
                val route = Uri.parse(orpheus)
                // Only hierarchical URIs with a scheme have their query parameters read. A null or empty
                // orpheus yields an empty map.
                if (route.scheme != null && route.isHierarchical) {
                    val queryParameterNames = route.queryParameterNames
                    if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
                        for (name in queryParameterNames) {
                            put(name, route.getQueryParameter(name) ?: "")
                        }
                    }
                }
            }
        }
    }

    override fun enableBundleGray(): Boolean? {
        // With the isAppDebug here this always returns null; only a subclass that reports debug
        // reaches RNSettings.
        return if(isAppDebug()){
            // 1 forces gray on, 2 forces it off, anything else leaves it undecided
            when (RNSettings.debugGrayEnable()){
                1 -> true
                2 -> false
                else -> null
            }
        }else null
    }

    override fun enableFabric(): Boolean {
        return false
    }

    override fun enableTurboModule(): Boolean {
        return true
    }

    override fun enableDynamicLCPArea(): Boolean {
        return true
    }

    override fun getAppStartTime(): Long? {
        return 0
    }

    override fun getStrUserId(): String? {
        return null
    }


}
