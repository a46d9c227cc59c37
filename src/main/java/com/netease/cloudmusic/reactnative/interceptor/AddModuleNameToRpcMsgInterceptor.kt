/*
 * Adds the module name given at construction to two RPC calls of the "bundle" module, fetchConfig
 * and readFile, by writing it into the message params as moduleName. Any other message is left
 * unchanged.
 */
package com.netease.cloudmusic.reactnative.interceptor

import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

class AddModuleNameToRpcMsgInterceptor(val moduleName: String): NativeRpcInterceptor {

    companion object {
        private const val MODULE_NAME = "bundle"
    }

    override fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback) {
        if (message.module == MODULE_NAME && message.method == "fetchConfig") {
            message.params.put("moduleName", moduleName)
        } else if (message.module == MODULE_NAME && message.method == "readFile")  {
            message.params.put("moduleName", moduleName)
        }
        // Runs for every message, changed or not, so the interceptor chain always continues.
        callback.onNext()
    }
}
