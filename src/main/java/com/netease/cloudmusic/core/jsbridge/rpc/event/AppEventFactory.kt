/*
 * Builds the app foreground and background event messages for the JS bridge. Both methods call
 * NativeRpcMessage.configEvent with the "app" module and an empty params string, and differ only
 * in the event name.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.event

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

class AppEventFactory {
    companion object {
        const val MODULE_APP = "app"
        const val EVENT_RESUME = "enterForeground"
        const val EVENT_PAUSE = "enterBackground"

        @JvmStatic
        fun getResumeEvent(): NativeRpcMessage {
            return NativeRpcMessage.configEvent(MODULE_APP, EVENT_RESUME, "")
        }

        @JvmStatic
        fun getPauseEvent(): NativeRpcMessage {
            return NativeRpcMessage.configEvent(MODULE_APP, EVENT_PAUSE, "")
        }
    }
}
