/*
 * Loads smart-bundle preload configuration from remote strategy data and from custom config
 * entries, and keeps the chosen config, its update-time string and the last direct-download time
 * in one single-process SharedPreferences store. Each read falls back to the JSON text "{}" when a
 * service is missing, returns nothing or throws, so the caller gets text to parse as an object
 * instead of null. Saving and clearing share that one store.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import android.content.SharedPreferences
import com.netease.cloudmusic.module.reactnative.commonmodules.RNPreference
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNDataReportService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import org.json.JSONObject

class RNSmartBundleStore {

    private val preferences: SharedPreferences = RNPreference.getPreferenceSingleProcess()

    /**
     * 获取全局智能更新 json
     * @return referPreload 的 json 字符串, 失败时为 "{}"
     */
    fun getGlobalSmartConfigFromNet() = getSmartConfigFromNet("global")

    /**
     * 获取用户级别智能更新 json
     * @return referPreload 的 json 字符串, 失败时为 "{}"
     */
    fun getUserSmartConfigFromNet() = getSmartConfigFromNet("user")

    /**
     * Only the first returned record is used; its strategy_json must contain a referPreload
     * object, otherwise the JSON exception is caught and "{}" is returned, for example when the
     * list is empty or the key is absent.
     */
    private fun getSmartConfigFromNet(type: String): String {
        val requestConfig = mapOf("strategyType" to type)
        try {
            val data = RNServiceCenter.get(RNDataReportService::class.java)?.getSmartConfigData(requestConfig)
            val sData = if (data.isNullOrEmpty()) null else data[0]
            return sData?.strategy_json?.let {
                JSONObject(it).getJSONObject("referPreload").toString()
            } ?: "{}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "{}"
    }

    /**
     * 获取手动配置的直接预加载配置, rnBundle#directPreloadConfig
     */
    fun getManualDirectPreloadConfig(): String {
        return RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig("{}", CUSTOM_CONFIG_DIRECT_KEY) ?: "{}"
    }

    /**
     * 获取手动配置的离线模块, rnBundle#manualConfig
     */
    fun getManualSmartConfig(): String {
        return RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig("{}", CUSTOM_CONFIG_MANUAL_KEY) ?: "{}"
    }

    fun saveSmartBundleConfig(configStr: String, timeStr: String) {
        // Config and time go into one edit, so both are applied together; apply commits
        // asynchronously without a result.
        preferences.edit().putString(SP_SMART_CONFIG_KEY, configStr).putString(SP_UPDATE_DATE_KEY, timeStr).apply()
    }

    fun getSmartBundleConfig(): String {
        return preferences.getString(SP_SMART_CONFIG_KEY, "{}") ?: "{}"
    }

    /**
     * Returns the string given to saveSmartBundleConfig, or an empty string before any save.
     */
    fun getSmartBundleUpdateTime() = preferences.getString(SP_UPDATE_DATE_KEY, "")

    fun updateDirectDownloadTime() {
        // Stores wall-clock milliseconds; the getter below yields 0 when nothing has been stored
        // yet.
        preferences.edit().putLong(SP_DIRECT_DATE_KEY, System.currentTimeMillis()).apply()
    }

    fun getDirectDownloadTime() = preferences.getLong(SP_DIRECT_DATE_KEY, 0L)

    fun clearDate() {
        // Removes every entry in this preferences store, including the saved config and both
        // timestamps.
        preferences.edit().clear().apply()
    }

    companion object {
        private const val SP_SMART_CONFIG_KEY = "smart_config_key"
        private const val SP_UPDATE_DATE_KEY = "update_date_key"
        private const val SP_DIRECT_DATE_KEY = "direct_date_key"

        private const val CUSTOM_CONFIG_DIRECT_KEY = "rnBundle#directPreloadConfig"
        private const val CUSTOM_CONFIG_MANUAL_KEY = "rnBundle#manualConfig"
    }
}
