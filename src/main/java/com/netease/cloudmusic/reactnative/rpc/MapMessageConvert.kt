/*
 * Converts a React Native ReadableMap into a native RPC message via TurboRpcUtils, returning null
 * when JSON parsing fails and, in debug builds, logging how long the conversion took.
 */
package com.netease.cloudmusic.reactnative.rpc

import com.facebook.react.bridge.ReadableMap
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.module.reactnative.rpc.TurboRpcUtils
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import org.json.JSONException

class MapMessageConvert : IMessageConvert<ReadableMap> {
    override fun convertToMessage(data: ReadableMap): NativeRpcMessage? {
        val start = System.currentTimeMillis()
        try {
            return TurboRpcUtils.mapToMessage(data)
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        } finally {
            if (isAppDebug()) {
                val statisticService =
                    RNServiceCenter.get(RNStatisticService::class.java)
                // Logs elapsed milliseconds since start; e.g. start 1000 and now 1004 logs
                // cost:dispatch:4.
                statisticService?.logDebugOnly(
                    "NERCTNativeRPCModule",
                    "cost:dispatch:" + (System.currentTimeMillis() - start)
                )
            }
        }
    }

}
