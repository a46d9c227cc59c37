/*
 * Chains steps that produce a session: proceed times process and returns a non-null result with
 * the session id stamped on it. A null result hands control to the next processor. Unless
 * hasSubmodule reports inner stages, the step is bracketed with addModule and endModule on the
 * startup delegate found for sessionId.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils

abstract class AbsProcessor<T : ISession> {

    var sessionId = ""
    abstract fun getType(): String

    var nextProcessor: AbsProcessor<T>? = null
        set(value) {
            field = value
            // Copied only at link time, so later changes to sessionId do not reach processors
            // already linked.
            field?.sessionId = sessionId
        }

    open fun proceed(): T? {
        var result: T? = null
        val start = System.currentTimeMillis()
        val type = getType()
        val service = RNServiceCenter.get(RNStartupService::class.java)
        val delegate = service?.get(sessionId)
        if (!hasSubmodule() && delegate != null) {
            delegate.addModule(type)
        }
        result = process()
        if (!hasSubmodule() && delegate != null) {
            delegate.endModule(type)
        }
        result?.setSessionId(sessionId)
        val cost = System.currentTimeMillis() - start
        DebugLogUtils.log("ReactNative" , "processor ${javaClass.canonicalName} cost $cost")
        // If this step and every later one return null, the chain yields null.
        return if (result == null) {
            nextProcessor?.proceed()
        } else {
            result
        }
    }

    /**
     * 是否在内部启动了子模块的阶段
     */
    protected open fun hasSubmodule(): Boolean {
        return false
    }

    abstract fun process(): T?

}
