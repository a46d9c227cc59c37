/*
 * Defines a container that loads web content, reports its web type and takes native RPC results
 * tagged with an action code.
 */
package com.netease.cloudmusic.core.rpc.webcontainer.base

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult

/**
 * Description 加载Web的容器
 */
interface IWebContainer {
    val webType: WebType

    /**
     * 获取Web RPC 对象后，执行对应的action
     */
    fun callbackWithAction(action: Int, result: NativeRpcResult)
}
