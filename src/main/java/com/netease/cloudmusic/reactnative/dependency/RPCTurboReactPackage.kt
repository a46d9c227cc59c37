/*
 * Registers the RPC native module under "NERCTNativeRPCModule", the name RNRPCService looks up,
 * building an RNBetterNativeRpcModule when that name is asked for and returning null for any other
 * name.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.netease.cloudmusic.reactnative.rpc.RNBetterNativeRpcModule

class RPCTurboReactPackage : TurboReactPackage() {
    override fun getModule(name: String?, reactContext: ReactApplicationContext): NativeModule? {
        return when (name) {
            "NERCTNativeRPCModule" -> RNBetterNativeRpcModule(reactContext)
            else -> null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            val moduleInfos = HashMap<String, ReactModuleInfo>()
            // This name must match the one in getModule; in the library's constructor order the
            // flags are canOverrideExistingModule, needsEagerInit, hasConstants, isCxxModule and
            // isTurboModule.
            moduleInfos["NERCTNativeRPCModule"] = ReactModuleInfo(
                "NERCTNativeRPCModule",
                RNBetterNativeRpcModule::class.java.name, false, false, true, false, true
            )
            moduleInfos
        }
    }
}
