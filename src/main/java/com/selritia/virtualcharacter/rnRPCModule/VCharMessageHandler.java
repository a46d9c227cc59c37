/*
 * Declares an RPC module that accepts only React Native pages and whose initHandler is empty, so
 * it adds no method names to mHandlerClassMap.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;

public class VCharMessageHandler extends RNRpcModuleHandler {

    public VCharMessageHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return webType == WebType.RN;
    }

    @Override
    protected void initHandler() {
    }
}
