/*
 * Serves React Native bundle descriptions from JSON files packaged in the app's assets, and
 * declines mandatory updates and preloading. getNewBundle picks one of two assets by module name
 * and returns that document's "data" object; version, isHermes and src do not affect which file is
 * read.
 */
package com.selritia.virtualcharacter.rnBase

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.reactnative.service.RNBundleService

class RNBundleServiceImp(private var context: Context) : RNBundleService {

    override fun getNewBundle(
        moduleName: String?,
        version: String?,
        isHermes: Boolean,
        src: String
    ): JSONObject? {
        // Only the exact name "rn-public-demo@index" selects the split-bundle description; any
        // other name, null included, gets the default file.
        val jsonString = if (moduleName == "rn-public-demo@index") {
            context.assets.open("getNewSplitBundle.json").bufferedReader().use { it.readText() }
        } else {
            context.assets.open("getNewBundle.json").bufferedReader().use { it.readText() }
        }
        // Only a malformed bundle description yields null; read errors propagate.
        return runCatching { JSON.parseObject(jsonString).getJSONObject("data") }.getOrNull()
    }

    override fun checkMandatoryUpdate(moduleName: String, moduleVersion: String): Boolean {
        return false
    }

    override fun preLoadBundles(): JSONObject? {
        return null
    }
}
