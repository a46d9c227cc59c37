/*
 * Native RPC module contract: it is attached to a fragment or activity and dispatches
 * NativeRpcMessage objects.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import android.app.Activity
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

interface INativeRpcModule {
    fun onFragmentAttached(fragment: Fragment)
    fun onActivityAttached(activity: Activity)
    fun dispatchRpcMessage(message: NativeRpcMessage)

    companion object {
        const val RPC_MODULE_NAME = "NERCTNativeRPCModule"
    }
}
