/*
 * Supplies a single string paired with a MessageHandler subclass type.
 */
package com.netease.cloudmusic.core.jsbridge.rpc

import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler

interface IRpcHandlerProvider {

    fun getHandler(): Pair<String, Class<out MessageHandler>>

}
