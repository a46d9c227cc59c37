/*
 * Handles a bundle update result for one host. When a bundle was returned with code 0, its info is
 * stored globally. Then, while the activity is alive, the result is logged and acted on. Code 6
 * demotes the host. Code 0 recreates the React context unless the host opts out or lacks a root
 * view. For split module names, the view is detached first, and a one-shot listener loads the real
 * bundle file and reattaches it.
 */
package com.netease.cloudmusic.reactnative

import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils

internal class UpdateBundleCallback(private val activity: FragmentActivity, private val host: RNHost) : (BundleMetaInfo?, Int) -> Unit by update@{ metaInfo: BundleMetaInfo?, errorCode: Int ->
    if (null != metaInfo && (0 == errorCode)) {
        // The info is stored even when the activity is finishing or the module belongs to another
        // host.
        ReactNativeInitManagerInner.updateBundleInfo(metaInfo.moduleName, metaInfo)
    }
    if (activity.isFinishing) {
        return@update
    }
    /**
     * A null metaInfo is logged with an empty module name.
     */
    RNStatisticUtils.logUpdate(metaInfo?.moduleName ?: "", "update", metaInfo?.version, metaInfo?.fullUrl, RNBundleLoader.getErrorCodeString(errorCode))
    /**
     * Only codes 0 and 6 proceed; for example, code 3 is logged and then dropped.
     */
    if (0 != errorCode && 6 != errorCode) {
        return@update
    }
    /**
     * A null metaInfo ends here, even for code 6.
     */
    metaInfo?.let {
        // 判断是否是对应的RNHost的bundle信息回调
        if (it.moduleName != host.moduleName) {
            return@update
        }
        if (6 == errorCode) {
            // 强制降级
            host.demote(it, errorCode)
        } else {
            // 重新加载，reloadWhenUpdate可控制
            if (host.reloadWhenUpdate == false) {
                // Only an explicit false stops the reload.
                return@update
            }
            if (host.mReactRootView?.rootView == null) {
                return@update
            }

            // moduleName含@时，在新的context初始化后加载真正的bundle文件并重新attach
            if (host.moduleName.contains("@")) {
                // Split bundles are detached now and reattached by the listener after the new
                // context loads the real bundle file. The listener removes itself once it has run.
                host.mReactInstanceManager?.detachRootView(host.mReactRootView)
                host.mReactInstanceManager?.addReactInstanceEventListener(object : ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        // Removed first so it runs once, even when it returns early below.
                        host.mReactInstanceManager?.removeReactInstanceEventListener(this)
                        if (host.mReactRootView?.rootView == null) {
                            return
                        }
                        if (it.moduleName.contains("@")) {
                            val bundleFile = BundleUtils.getBundleFile(it)
                            // The bundle file path is passed as both the file and source
                            // arguments, before the view is reattached.
                            host.mReactInstanceManager?.currentReactContext?.catalystInstance?.loadScriptFromFile(bundleFile,bundleFile,false)
                            host.mReactInstanceManager?.attachRootView(host.mReactRootView)
                        }
                    }
                })
            }

            // Without a started initial context nothing is recreated, and the listener above stays
            // registered for a later initialization.
            if (host.mReactInstanceManager?.hasStartedCreatingInitialContext() == true) {
                host.mReactInstanceManager?.recreateReactContextInBackground()
            }
        }
    }
}
