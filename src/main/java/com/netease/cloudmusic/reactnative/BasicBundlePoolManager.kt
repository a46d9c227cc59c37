/*
 * Keeps a pool of pre-created React Native containers, one per basic version, and hands them to
 * split bundles. preloadContainer fills the pool at startup. getContainer takes a pooled container
 * for bundles whose module name contains "@" and schedules a replacement. On a pool miss, or for
 * any other bundle, it builds a fresh container through the registered factory. The basic version
 * can also be read from a bundle's config file for modules named in a remote config entry, falling
 * back to "default".
 */
package com.netease.cloudmusic.reactnative

import android.os.Looper
import android.os.MessageQueue
import com.facebook.react.modules.deviceinfo.DeviceInfoModule
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.debug.BundleVersionDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.debug.RNDebugInfoManager
import com.netease.cloudmusic.module.reactnative.debug.SplitBundleDebugInfoUpdater
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object BasicBundlePoolManager {

    private const val TAG = "BasicBundlePoolManager"
    private const val NEW_BASIC_VERSION = "3"
    private const val DEFAULT_BASIC_VERSION = "default"
    private const val BASIC_VERSION_KEY = "basicVersion"
    // 管理basic的缓存
    internal val basicBundlePool = ConcurrentHashMap<String, ReactInstanceManagerWrapper>()

    private const val READ_BASIC_VERSION_INFO = "rnBundle#readBasicVersionWhiteList"

    /**
     * 是否允许该模块从配置文件的basicVersion字段读取basic版本
     */
    private fun enableReadAppJson(moduleName: String): Boolean {
        val service = RNServiceCenter.get(RNCustomConfigService::class.java)
        return service?.getMainAppCustomConfig(
            "rn-songlist-detail@index,music-mine-manage-playlist@index",
            READ_BASIC_VERSION_INFO
        )?.contains(moduleName) == true
    }

    fun getBundleBasicVersion(bundle: BundleMetaInfo): String? {
        return getBasicVersionFromAppJson(bundle)
    }

    private fun getBasicVersionFromAppJson(bundle: BundleMetaInfo): String? {
        // Modules not enabled get the default version without the config file being read.
        if (!enableReadAppJson(bundle.moduleName)) {
            return DEFAULT_BASIC_VERSION
        }
        val filePath = BundleUtils.getConfigFile(bundle.moduleName, bundle.version)
        return try {
            val content = File(filePath).readText()
            val json = JSONObject(content)
            // A missing or JSON-null key also gives the default, e.g. {"basicVersion":"3"} yields
            // "3" and {} yields "default".
            if (json.has(BASIC_VERSION_KEY) && !json.isNull(BASIC_VERSION_KEY)) {
                json.getString(BASIC_VERSION_KEY)
            } else {
                DEFAULT_BASIC_VERSION
            }
        } catch (e: Exception) {
            e.printStackTrace()
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(
                "GetBasicVersionError",
                1.0,
                MonitorLevel.ERROR,
                "message", e.message ?: "",
                "moduleName", bundle.moduleName,
                "version", bundle.version,
                "info", bundle.toString()
            )
            // Unlike the default cases, a read or parse failure returns null after being reported
            // to the statistics service.
            null
        }
    }

    /**
     * 容器预热
     */
    fun preloadContainer() {
        // Warms one container for each of the two basic versions used here, so the first split
        // bundle of either version can skip creating one.
        preloadContainerInner(DEFAULT_BASIC_VERSION)
        preloadContainerInner(NEW_BASIC_VERSION)
    }

    /**
     * 获取反应堆容器
     * 这里会根据meta信息决策使用分包模式还是原先的完整包模式
     */
    fun getContainer(
        bundle: BundleMetaInfo,
        nativeExceptionHandler: ((Exception) -> Unit)? = null,
        interceptSoftException: Boolean = true
    ): ReactInstanceManagerWrapper? {
        val factory = RNContainerManager.mReactInstanceFactory
        // Without a registered factory, debug builds fail fast and release builds return null.
        if (factory == null) {
            if (isAppDebug()) {
                throw RuntimeException("React Native need register factory")
            }
            return null
        }
        RNDebugInfoManager.getUpdater(bundle.moduleName, BundleVersionDebugInfoUpdater::class.java)
            ?.updateBundleRnVersion(bundle)
        // A module name containing "@" marks a split bundle running on a shared basic container.
        // Any other name loads its full bundle file into a new container.
        val wrapper = if (bundle.moduleName.contains("@")) {
            val basicVersion = bundle.basicVersion
            // Using remove takes the cached container out of the pool; a fresh one is then queued
            // for the next caller of this basic version.
            var instance = basicBundlePool.remove(basicVersion)
            if (instance != null) {
                instance.setModuleName(bundle.moduleName)
                RNDebugInfoManager.getUpdater(
                    bundle.moduleName,
                    SplitBundleDebugInfoUpdater::class.java
                )?.hitSplitBundle()
                // The reused container gets a dimensions update event; this is skipped when its
                // context has not been created yet.
                instance.getReactInstanceManager().currentReactContext?.getNativeModule(
                    DeviceInfoModule::class.java
                )?.emitUpdateDimensionsEvent()
                reCreateCacheReactInstanceManager(basicVersion)
                DebugLogUtils.log(TAG, "get ReactInstanceManager from cache")
            } else {
                RNDebugInfoManager.getUpdater(
                    bundle.moduleName,
                    SplitBundleDebugInfoUpdater::class.java
                )?.missSplitBundleEngin()
                // On a miss the container is built and its context started at once for this
                // bundle, and no replacement is added to the pool.
                instance = factory!!.create(getBasicPath(basicVersion))
                instance.setModuleName(bundle.moduleName)
                instance.createReactContextInBackground()
                DebugLogUtils.log(TAG, "get ReactInstanceManager from create")
            }
            instance
        } else {
            val instance = factory!!.create(BundleUtils.getBundleFile(bundle))
            instance.setModuleName(bundle.moduleName)
            instance
        }
        // The exception handler is attached on both paths, whether the container came from the
        // pool or was just created.
        wrapper.setNativeExceptionHandlerModule(bundle, nativeExceptionHandler, interceptSoftException)
        return wrapper
    }

    private fun reCreateCacheReactInstanceManager(basicVersion: String) {
        // API 23 及以上在主线程空闲时重建缓存容器，否则直接重建
        val basicPath = getBasicPath(basicVersion)
        if (EnvContextUtils.isMAndUp()) {
            //Looper.getQueue() 需要 API 23
            Looper.getMainLooper().queue.addIdleHandler(MessageQueue.IdleHandler {
                val wrapper = RNContainerManager.mReactInstanceFactory!!.create(basicPath)
                basicBundlePool[basicVersion] = wrapper
                wrapper.createReactContextInBackground()
                false
            })
        } else {
            val wrapper = RNContainerManager.mReactInstanceFactory!!.create(basicPath)
            basicBundlePool[basicVersion] = wrapper
            wrapper.createReactContextInBackground()
        }
    }

    private fun preloadContainerInner(
        versionKey: String
    ) {
        val factory = RNContainerManager.mReactInstanceFactory
        if (factory != null) {
            catchException {
                val start = System.currentTimeMillis()
                val wrapper = factory.create(getBasicPath(versionKey))
                // The wrapper is pooled before its context is started on the UI thread, so
                // getContainer may hand out one whose context is still being created.
                basicBundlePool[versionKey] = wrapper
                ReactNativeThreadPool.postonUI {
                    catchException {
                        wrapper.createReactContextInBackground()
                    }
                }
                val cost = System.currentTimeMillis() - start
                DebugLogUtils.log(TAG, "preloadContainer $versionKey cost $cost")
            }
        }
    }

    internal fun getBasicPath(basicVersion: String) = if (DEFAULT_BASIC_VERSION == basicVersion) {
        "assets://basics.android.hbc"
    } else {
        "assets://basic_$basicVersion.android.hbc"
    }

}
