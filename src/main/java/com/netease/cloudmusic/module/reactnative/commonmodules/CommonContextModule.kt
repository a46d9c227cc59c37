/*
 * Supplies the constants that JS reads from NERCTAppContextModule. getConstants first works out an
 * orpheus string and passes it to RNEnvService to build the base map. It then overlays extra
 * parameters that RNContainerManager stored under this context's hash code. In debug builds it
 * logs every entry.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import android.util.Log

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.orpheus
import com.facebook.react.reactInstanceManager
import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug

class CommonContextModule(private val reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {
    /**
     * Kept once it is non-empty; while it stays null or empty, each getConstants call repeats the
     * lookup.
     */
    var orpheus: String? = null

    override fun getConstants(): MutableMap<String, Any> {
        if (orpheus.isNullOrEmpty()) {
            // Falls through in order: the instance manager's orpheus, the router URL stored for
            // this context's hash code, the last stored router URL, then the saved LOAD_URL
            // preference, which defaults to "".
            orpheus = reactContext?.reactInstanceManager?.orpheus?:RNContainerManager.tempStoreRouterUrlMap[reactContext?.hashCode()?.toString()]?:RNContainerManager.tempStoreRouterUrl?:RNPreference.getPreference().getString(RNSettings.LOAD_URL, "")
            Log.i("CommonContextModule", "orpheus: $orpheus")
        }

        @Suppress("UNCHECKED_CAST")
        val constants: MutableMap<String, Any> = getConstants(orpheus) as MutableMap<String, Any>
        // 传递额外参数
        val map = RNContainerManager.tempStoreExtraParamsMap
        val get = map[reactContext?.hashCode()?.toString()]
        // The extras are added after the service constants, so on a shared key the extra value
        // wins.
        if(!get.isNullOrEmpty()){
            constants.putAll(get)
        }

        constants.forEach { (key, value) ->
            if (isAppDebug()) {
                DebugLogUtils.log("ReactNativeCore", "NERCTAppContextModule constants $key $value")
            }
        }

        return constants
    }

    companion object {
        const val MODULE_NAME = "NERCTAppContextModule"

        fun getConstants(orpheus: String?): Map<String, String> {
            // Gives an empty map when RNServiceCenter.get yields null for RNEnvService.
            return RNServiceCenter.get(RNEnvService::class.java)?.getConstants(orpheus) ?: mutableMapOf()
        }
    }

    override fun getName() = MODULE_NAME
}
