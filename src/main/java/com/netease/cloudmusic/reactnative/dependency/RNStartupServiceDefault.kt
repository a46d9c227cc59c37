/*
 * Keeps one startup delegate per session id in memory: create builds and tags a delegate on first
 * use, get returns an existing one, and remove drops it, so one session gets the same delegate
 * until it is removed. Empty session ids are never stored or looked up. The timeout and area rate
 * are fixed values that subclasses can change.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.lcp.DefaultChainChecker
import com.netease.cloudmusic.lcp.LogChainImpl
import com.netease.cloudmusic.lcp.LogConfig
import com.netease.cloudmusic.lcp.RNStartUpDelegateDefault
import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate
import com.netease.cloudmusic.reactnative.service.RNStartupService

open class RNStartupServiceDefault : RNStartupService {

    //<sessionId,IStartUp>
    private val map = mutableMapOf<String, IStartUpDelegate>()

    override fun create(moduleName: String, sessionId: String): IStartUpDelegate? {
        if(sessionId.isEmpty()){
            return null
        }
        var startUp = map[sessionId]
        // Extras are written only on first creation; a later create with a different moduleName
        // keeps the first name.
        if (startUp == null) {
            startUp = createInner()
            map[sessionId] = startUp
            startUp.putExtra("monitorLogVersion", "0.0.1")
            startUp.putExtra("rnModuleName", run {
                val split = moduleName.split('@')
                if (split.isNotEmpty()) {
                    split[0]
                } else {
                    ""
                }
            })
        }
        return startUp
    }

    override fun get(sessionId: String): IStartUpDelegate? {
        if(sessionId.isEmpty()){
            return null
        }
        return map[sessionId]
    }

    override fun remove(sessionId: String) {
        map.remove(sessionId)
    }

    override fun collectorTimeoutTime(): Long = 15000

    override fun getAreaCoverRate(): Double  = 0.35

    /**
     * Each call builds a new checker and log chain, and the returned delegate receives both the
     * chain and that same checker.
     */
    private fun createInner():IStartUpDelegate{
        val delegate = DefaultChainChecker(2, "", 30000L)
        val logChain = LogChainImpl(delegate)
        val logConfig = LogConfig(
            "ReactNativeApplication",
            "rn-start-stages",
            "PerfMonitor.RNStartup",
            1.0,
            "dataSource",
            "dataType",
            "stageData"
        )
        logChain.logConfig = logConfig
        return RNStartUpDelegateDefault(logChain, delegate)
    }
}
