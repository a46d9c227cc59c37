/*
 * Contract for turning some input type into a native RPC message, or null.
 */
package com.netease.cloudmusic.reactnative.rpc

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage

interface IMessageConvert<T> {
    fun convertToMessage(data: T): NativeRpcMessage?
}
