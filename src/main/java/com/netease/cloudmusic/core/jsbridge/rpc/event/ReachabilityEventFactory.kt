/*
 * Builds the network-change event for the JS bridge. The caller's params string is passed
 * unchanged to configEvent under the module "reachability" and the event "changed".
 */
package com.netease.cloudmusic.core.jsbridge.rpc.event

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

class ReachabilityEventFactory {
    companion object {
        const val MODULE_REACH = "reachability"
        const val EVENT_CHANGED = "changed"

        @JvmStatic
        fun getNetChangedEvent(params: String): NativeRpcMessage {
            return NativeRpcMessage.configEvent(MODULE_REACH, EVENT_CHANGED, params)
        }
    }
}
