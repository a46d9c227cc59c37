/*
 * Mutable holder pairing a request URL with a preload-success flag that defaults to false.
 */
package com.netease.cloudmusic.reactnative.rpc.handler

data class RpcRequest(
    var url: String,
    var isPreloadSuccess: Boolean = false
)
