/*
 * Plugs the app's dispatcher into the React Native RPC service. Each getJsBridgeDispatcher call
 * creates a new RNJSBridgeDispatcherImp for the given container, so no dispatcher is shared
 * between containers.
 */
package com.selritia.virtualcharacter.rnRPC

import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher

class RNRPCServiceImp : RNRPCService() {
    override fun getJsBridgeDispatcher(container: IWebContainer): RNJSBridgeDispatcher {
        return RNJSBridgeDispatcherImp(container)
    }
}
