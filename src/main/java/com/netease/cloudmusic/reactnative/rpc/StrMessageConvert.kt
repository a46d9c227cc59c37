/*
 * Parses a raw JSON string from the bridge into a NativeRpcMessage and, in debug builds, logs how
 * long the parse took.
 */
package com.netease.cloudmusic.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import org.json.JSONException

class StrMessageConvert: IMessageConvert<String> {

    /**
     * Returns the parsed message, or null when the text is not valid JSON; other exception types
     * are not caught here and reach the caller.
     */
    override fun convertToMessage(data: String): NativeRpcMessage? {
        val timeStart = System.currentTimeMillis()
        try {
            return NativeRpcMessage.parse(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // The finally block runs on success and failure alike, so every call in a debug build
            // logs the parse time in milliseconds.
            if (isAppDebug()) {
                RNServiceCenter.get(RNStatisticService::class.java)?.let {
                    it.logDebugOnly("NERCTNativeRPCModule", "cost:dispatchJson:"+(System.currentTimeMillis() - timeStart))
                }
            }
        }
        return null
    }
}
