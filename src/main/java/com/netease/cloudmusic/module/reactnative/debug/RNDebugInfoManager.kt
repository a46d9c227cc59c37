/*
 * Keeps one RNDebugInfoEngine per module name, created by start and removed by destroy, and hands
 * out engines or their updaters; when isAppDebug() is false every call does nothing or returns
 * null.
 */
package com.netease.cloudmusic.module.reactnative.debug

import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.util.concurrent.ConcurrentHashMap

object RNDebugInfoManager {
    private val debugEngineMap = ConcurrentHashMap<String, RNDebugInfoEngine>()

    fun start(moduleName: String, url: String) {
        if (isAppDebug().not()) {
            return
        }

        // A second start for the same module keeps the first engine and its url.
        if (debugEngineMap.containsKey(moduleName).not()) {
            debugEngineMap[moduleName] = RNDebugInfoEngine(moduleName, url)
        }
    }

    fun providerDebugEngine(moduleName: String): RNDebugInfoEngine? {
        if (isAppDebug().not()) {
            return null
        }

        return debugEngineMap[moduleName]
    }

    fun <T : IRNDebugInfoUpdater> getUpdater(moduleName: String, classType: Class<T>): T? {
        return providerDebugEngine(moduleName)?.getUpdater(classType)
    }

    fun destroy(moduleName: String) {
        if (isAppDebug().not()) {
            return
        }

        // Removing first makes later lookups for this module return null.
        debugEngineMap.remove(moduleName)?.destroy()
    }
}
