/*
 * Keeps at most one offscreen, pre-initialized RNHost per module name in pool, ready to be taken
 * by remove. preInitHost builds and starts a paused host, and moves it into pool only when its
 * load-finish listener fires. With update=true it also registers a callback that
 * notifyBundleUpdate runs on the UI thread, which rebuilds the host when a newer bundle arrives.
 * doDestroy tears down every pooled host and callback.
 */
package com.netease.cloudmusic.reactnative

import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.UiThreadUtil
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.RNUtils
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.isAppDebug

object RNHostManager {

    /**
     * Keyed by RNHost.moduleName; preInitHost destroys the entry it replaces, while recycle
     * overwrites without destroying.
     */
    internal val pool = mutableMapOf<String, RNHost>()
    private val listeners = mutableListOf<(BundleMetaInfo) -> Unit>()

    fun notifyBundleUpdate(bundleMetaInfo: BundleMetaInfo?) {
        val enableUpdate = RNContainerManager.rnInitConfig?.enablePreInitHostUpdate
        // A null rnInitConfig also counts as disabled, so nothing is dispatched before the config
        // exists.
        if (enableUpdate != true) return
        bundleMetaInfo ?: return
        UiThreadUtil.runOnUiThread {
            listeners.forEach { it(bundleMetaInfo) }
        }
    }

    /**
     * @param preloadApi 是否在host移除后，执行预加载api
     */
    @JvmOverloads
    fun preInitHost(
        lifecycleOwner: LifecycleOwner,
        builder: RNHost.Builder,
        preloadApi: Boolean = false,
        update: Boolean = false
    ) {
        if (RNUtils.checkDisablePreInit()) return
        val enableOffScreenNew = RNServiceCenter.get(RNCustomConfigService::class.java)
            ?.getMainAppCustomConfig(false, "reactNative#enableOffScreenNew")
        // Only an explicit false stops here; a missing service or absent key gives null and
        // pre-init continues.
        if (enableOffScreenNew == false) return
        val rnHost = builder
            .offscreen(true)
            .build()
        // 防止页面退到后台的时候，页面被回收
        lifecycleOwner.lifecycle.removeObserver(rnHost)
        // 在页面销毁或重建的时候，有可能页面已经destroy，但是offscreen还在，这时仍然需要执行api预加载操作，否则页面首屏没法渲染出接口数据
        rnHost.setPreloadApi(preloadApi)
        if (update) {
            // Each call with update=true adds another listener, kept until the screen is
            // destroyed. The rebuild below passes update=false, so rebuilding does not add more
            // listeners.
            var rebuiltBundle: BundleMetaInfo? = null
            val listener: (BundleMetaInfo) -> Unit = listener@{
                if (it.moduleName != rnHost.moduleName) return@listener
                // rebuiltBundle wins over the host's own bundle, so after a rebuild to version
                // 1.1.0 a repeated 1.1.0 notification is compared with 1.1.0, not the old host
                // version, and is skipped unless compareVersion returns a positive result.
                val currentVersion = rebuiltBundle?.version ?: rnHost.bundle?.version
                if (currentVersion == null || compareVersion(it.version, currentVersion) > 0) {
                    if (isAppDebug()) {
                        Toast.makeText(
                            MusicRN.application,
                            "检测到${it.moduleName}更新，版本${it.version}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    rebuiltBundle = it
                    preInitHost(lifecycleOwner, builder, preloadApi)
                }
            }
            listeners.add(listener)
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    listeners.remove(listener)
                }
            })
        }
        // Removes itself after the first load finish, so the host enters pool and is logged only
        // once.
        val loadListener = object : () -> Unit {
            override fun invoke() {
                // Until this runs, remove still hands out the older host; it is destroyed only
                // once the replacement has loaded.
                pool[rnHost.moduleName]?.apply {
                    forceDestroy()
                }
                pool[rnHost.moduleName] = rnHost
                if (isAppDebug()) {
                    Toast.makeText(
                        MusicRN.application,
                        "容器${rnHost.moduleName}更新完成",
                        Toast.LENGTH_LONG
                    ).show()
                }
                val appStartTime = RNServiceCenter.get(RNEnvService::class.java)?.getAppStartTime()
                if (appStartTime != null) {
                    RNStatisticUtils.logPreInitHostFinished(
                        rnHost.moduleName,
                        appStartTime
                    )
                }
                rnHost.removeLoadFinishListener(this)
            }
        }
        rnHost.addLoadFinishListener(loadListener)
        rnHost.start()
        // onHostPause 来控制 offscreen 模式下js线程 不执行任何任务
        rnHost.onPause()
    }

    fun doDestroy() {
        pool.forEach {
            it.value.forceDestroy()
        }
        pool.clear()
        listeners.clear()
    }

    internal fun recycle(rnHost: RNHost) {
        pool[rnHost.moduleName] = rnHost
    }

    /**
     * Takes the host out of pool; returns null both when none is pooled and when its root view is
     * not initialized while checkHostState is on, which it is by default when the service or key
     * is missing.
     */
    fun remove(moduleName: String): RNHost? {
        val host = pool.remove(moduleName) ?: return null
        val openCheckHostState =
            RNServiceCenter.get(RNCustomConfigService::class.java)
                ?.getMainAppCustomConfig(true, "reactNative#checkHostState") ?: true
        if (!host.isRootViewInit() && openCheckHostState) {
            val error = IllegalStateException("ReactRootView not initialized.")
            // Debug builds throw; release builds log the state and destroy the host instead of
            // handing it out.
            if (isAppDebug()) throw error
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo(
                "IllegalHostState",
                1.0,
                MonitorLevel.ERROR,
                "msg",
                "ReactRootView not initialized.RNHost:${host},trace:${
                    error.stackTraceToString()
                }"
            )
            host.forceDestroy()
            return null
        }
        return host
    }

    fun contains(moduleName: String): Boolean {
        return pool[moduleName] != null
    }

}
