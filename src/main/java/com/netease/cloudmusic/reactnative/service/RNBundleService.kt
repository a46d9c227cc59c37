package com.netease.cloudmusic.reactnative.service

import com.alibaba.fastjson.JSONObject
import java.io.IOException

/**
 * Host-provided source of bundle descriptions.
 */
interface RNBundleService : RNService {
    /**
     * The description of the newest bundle of a module, or null when there is none.
     */
    @Throws(IOException::class)
    fun getNewBundle(moduleName: String?, version: String?, isHermes: Boolean, src: String): JSONObject?

    fun checkMandatoryUpdate(moduleName: String, moduleVersion: String): Boolean

    /**
     * The bundle list to preload (a BundleListWrapper as JSON), or null.
     */
    fun preLoadBundles(): JSONObject?
}
