/*
 * Routes preload-API debug events to the callback registered under each identify and drops events
 * for identifies with no callback. loadApiState also records which identify reported each urlKey,
 * so hitApi, given only a urlKey, can find the callback. onRelease removes both.
 */
package com.netease.cloudmusic.module.reactnative.debug

import java.util.concurrent.ConcurrentHashMap

object RNPreApiDebugInfoManager {
    private val callbackMap = ConcurrentHashMap<String, RNPreApiDebugCallback>()

    /**
     * Maps urlKey to the identify that last reported a state for it; a later identify overwrites
     * it.
     */
    private val identifyUrlMap = ConcurrentHashMap<String, String>()

    fun notOpenLoadApi(identify: String) {
        callbackMap[identify]?.notOpenLoadApi(identify)
    }

    fun notConfigLoadApi(identify: String) {
        callbackMap[identify]?.notConfigLoadApi(identify)
    }

    fun startLoadApi(identify: String) {
        callbackMap[identify]?.onStartLoadApi(identify)
    }

    fun loadApiCountOut(identify: String, preCount: Int, postCount: Int) {
        callbackMap[identify]?.loadApiCountOut(identify, preCount, postCount)
    }

    fun loadApiState(identify: String, urlKey: String, state: RNLoadApiState, message: String? = null) {
        callbackMap[identify]?.onApiLoadCallback(identify, urlKey, state, message)
        // Recorded even without a callback, so a hit can still reach one registered later.
        identifyUrlMap[urlKey] = identify
    }

    fun hitApi(urlKey: String) {
        val identify = identifyUrlMap[urlKey] ?: return
        callbackMap[identify]?.hitApi(urlKey)
    }

    fun registerCallback(identify: String, callback: RNPreApiDebugCallback) {
        callbackMap[identify] = callback
    }

    fun onRelease(identify: String) {
        callbackMap.remove(identify)
        val iterator = identifyUrlMap.iterator()

        while (iterator.hasNext()) {
            val target = iterator.next()

            if (target.value == identify) {
                iterator.remove()
            }
        }
    }
}
