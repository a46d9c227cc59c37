/*
 * Holds a key-value map for other code to share through the React Native module registry, under
 * the name NERCTNativeCacheModule. None of its methods carry @ReactMethod, so JS cannot call them.
 * Until initMap runs, setCache does nothing and getCache and removeCache return null. initMap
 * stores the caller's own map, so later changes on either side are visible to both.
 */
package com.netease.cloudmusic.module.reactnative.commonmodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = CommonCacheModule.MODULE_NAME)
class CommonCacheModule(private val reactContext: ReactApplicationContext?) :
    ReactContextBaseJavaModule(reactContext!!) {

    private var cacheMap: HashMap<String, Any>? = null

    fun initMap(map: HashMap<String, Any>) {
        this.cacheMap = map
    }

    fun setCache(key: String, value: Any) {
        cacheMap?.put(key, value)
    }

    fun getCache(key: String): Any? {
        return cacheMap?.get(key)
    }

    fun removeCache(key:String):Any?{
        return cacheMap?.remove(key)
    }

    companion object {
        const val MODULE_NAME = "NERCTNativeCacheModule"
    }

    override fun getName() = MODULE_NAME
}
