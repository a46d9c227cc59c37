/*
 * Holds one process-wide smart bundle engine and forwards calls to it. The engine is created only
 * in the main process, or when no RNEnvService is registered, and only if the init config enables
 * smart bundles. Before it exists, postDelay and reloadSmartConfig do nothing.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

class RNSmartBundleModule {

    companion object {
        private var smartBundleEngine: RNSmartBundleEngine? = null

        fun startSmartBundleTask() {
            val service = RNServiceCenter.get(RNEnvService::class.java)
            // != false treats a missing service (null) the same as the main process.
            if (service?.isMainProcess() != false) {
                // The null check prevents a second call from starting another engine and handler
                // thread.
                if (RNContainerManager.rnInitConfig?.enableSmartBundle == true && smartBundleEngine == null) {
                    RNSmartBundleEngine().apply {
                        startSmartBundleTaskInner()
                    }.also { engine ->
                        smartBundleEngine = engine
                    }
                }
            }
        }

        internal fun postDelay(runnable: Runnable, duration: Long) {
            // Before the engine is started, the runnable is silently dropped.
            smartBundleEngine?.postDelay(runnable, duration)
        }

        @Suppress("unused")
        fun reloadSmartConfig() {
            val service = RNServiceCenter.get(RNEnvService::class.java)
            if (service?.isMainProcess() != false) {
                smartBundleEngine?.reloadSmartConfig()
            }
        }
    }
}
