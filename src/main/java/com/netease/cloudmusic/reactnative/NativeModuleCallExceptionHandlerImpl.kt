/*
 * JSExceptionHandler that prints every exception's stack trace and, when a callback was supplied,
 * forwards the exception to it.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.bridge.JSExceptionHandler

internal class NativeModuleCallExceptionHandlerImpl(private val moduleName: String, private val nativeExceptionHandler: ((Exception) -> Unit)? = null): JSExceptionHandler {
    override fun handleException(e: Exception) {
        e.printStackTrace()
        if (nativeExceptionHandler != null) {
            nativeExceptionHandler.invoke(e)
        }
    }

}
