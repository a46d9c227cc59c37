/*
 * Service contract for reading configuration through a vararg key path with a typed default, plus
 * the change action, the app key and a per-key config version.
 */
package com.netease.cloudmusic.reactnative.service

interface RNCustomConfigService : RNService {

    fun getCustomConfigChangeAction(): String?

    fun getConfigAppKey(): String?

    fun getAppConfigVersion(appKey: String?): Int

    fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T?

    /**
     * 获取宿主的配置
     */
    fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T?
}
