/*
 * Process-wide singleton holding the React instance factory, the init config and temporary
 * per-page stores. Pooled containers are preloaded and fetched from BasicBundlePoolManager under
 * one shared lock. Debug containers are built straight from the factory and pointed at a chosen
 * debug server. Page-id changes are passed to registered callbacks. The factory must be set
 * through factory() before debugGet is called.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity
import com.facebook.react.curDebugServerHost
import com.facebook.react.devsupport.DevSupportManagerBase
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.webview.IRNWebFragmentProviderInner
import java.util.ArrayList
import java.util.HashMap
import java.util.WeakHashMap

object RNContainerManager {
    /**
     * 临时存放 webview
     */
    val tempWebViewMap = WeakHashMap<Activity, IRNWebFragmentProviderInner>()
    val tempStoreRouterUrlMap = HashMap<String, String>()

    val tempStoreExtraParamsMap = HashMap<String, HashMap<String, String>>()

    var tempStoreRouterUrl: String? = null

    var mReactInstanceFactory: IReactInstanceFactory? = null

    var rnInitConfig: RNInitConfig? = null

    /**
     * Returns the object itself, so setup calls can be chained, e.g.
     * initConfig(c).factory(f).preloadContainer().
     */
    fun initConfig(config: RNInitConfig?): RNContainerManager = apply {
        rnInitConfig = config
    }

    fun factory(factory: IReactInstanceFactory): RNContainerManager = apply {
        mReactInstanceFactory = factory
    }

    /**
     * callbacks in React Native
     */
    private val callbacks: MutableList<PageIdUpdateCallback> = ArrayList<PageIdUpdateCallback>()

    /**
     * Guards preloadContainer and get only, so the pool manager is never entered by two threads at
     * once through them; the callback list and maps are not covered.
     */
    private val mLock = Any()

    /**
     * 预加载container
     */
    @JvmOverloads
    fun preloadContainer(jsBundlePath: String? = null): RNContainerManager = apply {
        synchronized(mLock) {
            BasicBundlePoolManager.preloadContainer()
        }
    }

    /**
     * 获取RN container
     * @param bundle 使用的bundle
     * @param nativeExceptionHandler 异常处理回调
     *
     * @return ReactInstanceManagerWrapper
     */
    fun get(
        bundle: BundleMetaInfo,
        nativeExceptionHandler: ((Exception) -> Unit)? = null,
        interceptSoftException: Boolean = true
    ): ReactInstanceManagerWrapper? {
        return synchronized(mLock) {
            BasicBundlePoolManager.getContainer(
                bundle,
                nativeExceptionHandler,
                interceptSoftException
            )
        }
    }

    /**
     * 直连本地调试服务器
     */
    fun debugGet(
        debugServerHost: String,
        nativeExceptionHandler: ((Exception) -> Unit)? = null
    ): ReactInstanceManagerWrapper {
        // The !! throws NullPointerException if factory() was never called.
        val reactInstanceManager = mReactInstanceFactory!!.create(null)
        ((reactInstanceManager.getReactInstanceManager().devSupportManager as? DevSupportManagerBase)?.devSettings?.packagerConnectionSettings)?.apply {
            curDebugServerHost = debugServerHost
        }
        reactInstanceManager.createReactContextInBackground()
        reactInstanceManager.setNativeExceptionHandlerModule(null, nativeExceptionHandler)
        return reactInstanceManager
    }

    /**
     * register listener for pageID update
     */
    fun registerPageIdUpdateCallback(callback: PageIdUpdateCallback) {
        // The duplicate check keeps each callback registered at most once, so it is notified once
        // per update.
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    /**
     * unregister listener for pageID update
     */
    fun unRegisterPageIdUpdateCallback(callback: PageIdUpdateCallback) {
        callbacks.remove(callback)
    }

    /**
     * 通知当前页面变化
     */
    fun notifyPageIdUpdate(pageId: String) {
        // Callbacks run on the caller's thread in registration order; the list must not be changed
        // from inside a callback while this loop runs.
        callbacks.forEach { it.onPageIdUpdate(pageId) }
    }

}
