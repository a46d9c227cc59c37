/*
 * Handles RPC calls for the RN web type only, mapping the method name "status" to RNStatusHandler.
 */
package com.netease.cloudmusic.reactnative.engine

import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler

class RNJSKernelHandler(dispatcher: RNJSBridgeDispatcher) :
        RNRpcModuleHandler(dispatcher) {

    override fun supportWebType(webType: WebType): Boolean {
        return webType == WebType.RN
    }

    override fun initHandler() {
        mHandlerClassMap["status"] = RNStatusHandler::class.java
    }

}
