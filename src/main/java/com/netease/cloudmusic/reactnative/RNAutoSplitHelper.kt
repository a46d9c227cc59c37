/*
 * Derives a split-bundle name of the form "module@key" for a module when auto split is enabled,
 * using the remote "rnBundle#splitConfig" configuration. A "@" in a name marks it as already
 * split, so split names are never split again.
 */
package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

object RNAutoSplitHelper {

    private const val CONFIG_SPLIT_CONFIG = "rnBundle#splitConfig"
    private const val CONFIG_UN_AVAIL_SPLIT = "unavailSplit"
    private const val CONFIG_SPECIAL_NAME_SPLIT = "specialNameSplit"

    /**
     * Returns null when the feature is off, the name is already split, the config is missing or
     * empty, or the module is listed under unavailSplit. For example, "home" gives "home@index" by
     * default, or "home@main" when specialNameSplit maps "home" to "main".
     */
    fun getSplitModuleName(moduleName: String): String? {
        if (!isEnableAutoSplit(moduleName) || isSplitBundle(moduleName)) {
            return null
        }
        val splitConfig = getSplitConfigInfo() ?: return null
        if (splitConfig.isEmpty()) {
            return null
        }
        val unAvailSplit = splitConfig.getJSONArray(CONFIG_UN_AVAIL_SPLIT) ?: JSONArray()
        if (unAvailSplit.contains(moduleName)) {
            return null
        }
        val specialNameSplit = splitConfig.getJSONObject(CONFIG_SPECIAL_NAME_SPLIT) ?: JSONObject()
        val splitKey = specialNameSplit.getString(moduleName) ?: "index"
        return "$moduleName@$splitKey"
    }

    /**
     * The global enableAutoSplit flag takes precedence; otherwise the optional interceptor decides
     * per module, and without any init config the answer is false.
     */
    private fun isEnableAutoSplit(moduleName: String): Boolean {
        RNContainerManager.rnInitConfig?.let {
            if (it.enableAutoSplit) {
                return true
            }
        }
        RNContainerManager.rnInitConfig?.autoSplitInterceptor?.let {
            return it(moduleName)
        }
        return false
    }


    fun getSplitConfigInfo(): JSONObject? {
        // An empty JSONObject is passed as the default; a missing service yields null, which
        // callers treat as "no config".
        return RNServiceCenter.get(RNCustomConfigService::class.java)
            ?.getMainAppCustomConfig(JSONObject(), CONFIG_SPLIT_CONFIG)
    }

    fun isSplitBundle(bundleName: String): Boolean {
        return bundleName.contains("@")
    }
}
