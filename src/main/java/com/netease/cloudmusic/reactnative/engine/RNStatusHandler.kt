/*
 * Answers a status RPC from RN pages by reporting whether the JS kernel engine has started.
 */
package com.netease.cloudmusic.reactnative.engine

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler
import org.json.JSONObject

@Suppress("UNUSED", "unused")
class RNStatusHandler(dispatcher: RNJSBridgeDispatcher) : RNRpcInnerHandler(dispatcher) {

    override fun supportWebType(webType: WebType): Boolean {
        return webType == WebType.RN
    }

    override fun handleInner(rpcMessage: NativeRpcMessage) {
        // The flag comes from JSKernelEngineManager, not from any LightEngine instance.
        val started = JSKernelEngineManager.started()
        val data = JSONObject()
        data.put("enabled", started)
        // For example, a started engine gives the payload {"enabled": true} wrapped in a success
        // result, which goes back through the dispatcher.
        val result = NativeRpcResult.configSuccess(rpcMessage, data)
        mDispatcher.callbackResult(result)
    }
}
