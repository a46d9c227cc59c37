/*
 * Forwards each pre-API operation, keyed by identifier or path, to RNApiAgent, and debug callback
 * registration to RNPreApiDebugInfoManager; the class keeps no state of its own, and it is open so
 * a host can override single calls.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.module.reactnative.debug.RNPreApiDebugCallback
import com.netease.cloudmusic.module.reactnative.debug.RNPreApiDebugInfoManager
import com.netease.cloudmusic.reactnative.network.RNApiAgent
import com.netease.cloudmusic.reactnative.service.RNPreApiCallback
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import org.json.JSONObject

open class RNPreApiServiceDefault : RNPreApiService {
    /**
     * Fixed limit of 5, which subclasses can change.
     */
    override fun loadCountLimit() = 5

    override fun onRelease(identifier: String) {
        RNApiAgent.onRelease(identifier)
    }

    override fun getApiList(identifier: String): List<String> {
        return RNApiAgent.getApiList(identifier)
    }

    override fun saveApiConfig(configStr: String) {
        RNApiAgent.saveApiConfig(configStr)
    }

    override fun loadApi(identifier: String, params: Map<String, String>) {
        RNApiAgent.loadApi(identifier,params)
    }

    /**
     * Hands the callback on unchanged and returns the agent's Boolean as is.
     */
    override fun getApiResult(path: String, query: JSONObject?, callback: RNPreApiCallback): Boolean{
        return RNApiAgent.getApiResult(path, query, callback)
    }

    override fun registerCallback(identify: String, callback: RNPreApiDebugCallback) {
        RNPreApiDebugInfoManager.registerCallback(identify, callback)
    }
}
