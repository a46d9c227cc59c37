/*
 * Answers the bridge's '_supported' query, which tells the calling page whether a named module and
 * method can be used in the dispatcher's current web type. The inner handler looks the module up
 * through the dispatcher and, when it can, the method inside that module. Every branch replies
 * with a success result carrying a boolean 'supported' flag, so the page never gets an error from
 * this query.
 */
package com.netease.cloudmusic.reactnative.rpc.handler

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler

/**
 *  公共api处理Handler
 */
class RNCommonHandler(dispatcher: RNJSBridgeDispatcher) : RNRpcModuleHandler(dispatcher) {
    override fun supportWebType(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
    }

    override fun initHandler() {
        mHandlerClassMap["_supported"] = SupportHandler::class.java
    }

    class SupportHandler(val dispatcher: RNJSBridgeDispatcher) : RNRpcInnerHandler(dispatcher) {
        override fun supportWebType(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER
        }

        /**
         * Missing params read as empty strings, so an unknown module gives false. If the module's
         * handler rejects the web type, the answer is false. An RNModuleHandler answers with its
         * method handler's own web-type check, or false when the method is unknown. Any other
         * module type counts as supported whatever the method is. For example, a module whose
         * handler accepts only H5, RN and COCOS gets false when asked from a FLUTTER page.
         */
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            val module = rpcMessage.params.optString("module")
            val method = rpcMessage.params.optString("method")
            var supported = false
            dispatcher.getHandler(module)?.let {
                if (it.supportWebType(dispatcher.webType)) {
                    if (it is RNModuleHandler) {
                        it.getHandler(method)
                            ?.let { realHandler ->
                                supported = realHandler.supportWebType(dispatcher.webType)
                                dispatcher.callbackResult(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", supported))
                            } ?: dispatcher.callbackResult(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", supported))

                    } else {
                        supported = true
                        dispatcher.callbackResult(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", supported))
                    }
                } else {
                    dispatcher.callbackResult(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", supported))
                }
            } ?: run { dispatcher.callbackResult(NativeRpcResult.configSuccessWithData(rpcMessage, "supported", supported)) }

        }
    }

}
