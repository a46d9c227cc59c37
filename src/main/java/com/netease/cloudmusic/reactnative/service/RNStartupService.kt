/*
 * Service contract that creates, looks up and removes an IStartUpDelegate per sessionId, and also
 * gives an area cover rate and a collector timeout.
 */
package com.netease.cloudmusic.reactnative.service

import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate

interface RNStartupService : RNService {
    fun create(moduleName: String, sessionId: String): IStartUpDelegate?
    fun get(sessionId: String): IStartUpDelegate?
    fun getAreaCoverRate(): Double

    fun collectorTimeoutTime(): Long
    fun remove(sessionId: String)
}
