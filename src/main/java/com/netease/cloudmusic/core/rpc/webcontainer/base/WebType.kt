package com.netease.cloudmusic.core.rpc.webcontainer.base

/**
 * Kind of container that sends RPC messages.
 */
enum class WebType {
    H5, RN, FLUTTER, COCOS, WEBSOCKET
}
