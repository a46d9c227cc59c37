/*
 * Narrows RNModuleHandler for RPC use by re-declaring supportWebType as abstract. A concrete
 * subclass therefore cannot fall back on an inherited implementation and must state itself which
 * WebType views it serves.
 */
package com.netease.cloudmusic.reactnative.rpc.handler.base

import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.RNModuleHandler

abstract class RNRpcModuleHandler(dispatcher: RNJSBridgeDispatcher) : RNModuleHandler(dispatcher) {
    /**
     * 查询该handler是否提供对应的webType的webView中的rpc功能支持
     * @param webType 视图类型
     * @return true表示支持
     */
    abstract override fun supportWebType(webType: WebType): Boolean
}
