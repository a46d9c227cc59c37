/*
 * Turns LCP calculation callbacks into records on a startup-tracing session. On success it clamps
 * the LCP time, attaches an element description, closes the Render module and the stage, then
 * finishes and removes the session delegate. On error it logs the failure and, in some cases, ends
 * the session unexpectedly. The caller sets startupSession, path, rootAttached and hostStartTime
 * before the callbacks arrive.
 */
package com.netease.cloudmusic.lcp.meta

import com.netease.cloudmusic.lcp.utils.logLcpDebug
import com.netease.cloudmusic.reactnative.RNContainerManager
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.JSONUtils

class LcpCalculateListener(val mTag: Int) : ILcpCalculateListener {
    /**
     * Read once at construction. When it is false, both callbacks only log.
     */
    private val enableLCPPerform: Boolean = RNContainerManager.rnInitConfig?.enableRnLcp ?: false
    var startupSession: String? = null
    var path: String? = null
    var rootAttached: Boolean = false
    var hostStartTime: Long = -1
    private val startupProvider = RNServiceCenter.get(RNStartupService::class.java)!!

    override val tag: Int
        get() = mTag


    override fun calculateComplete(lcpShadowNode: LcpShadowNode, state: Int): Boolean {
        logLcpDebug("calculateComplete lcp value = ${lcpShadowNode.lcpValue}")
        if (!enableLCPPerform) {
            return true
        }
        // A virtual node seen while hostStartTime is still -1 logs an error and returns false.
        // Every other path returns true.
        if (lcpShadowNode.isVirtual && hostStartTime == -1L) {
            RNStatisticUtils.logLcpErrorOpt(
                path ?: "", mutableMapOf(
                    "state" to state.toString(),
                    "rootAttached" to rootAttached.toString(),
                    "lcpElement" to "background load, not set lifecycle and not return foreground"
                )
            )
            logLcpDebug("background load, not set lifecycle and not return foreground")
            return false
        }

        // LCP earlier than the host start is clamped to the host start
        val timeStamp = if (lcpShadowNode.lcpValue != null && lcpShadowNode.lcpValue!! < hostStartTime) {
            hostStartTime
        } else {
            // A null lcpValue passes through, so the module and stage end with a null timestamp.
            lcpShadowNode.lcpValue
        }

        // A null session is looked up as "". If no delegate is found, nothing is recorded but the
        // method still returns true.
        startupProvider.get(startupSession ?: "")?.let { delegate ->
            if (lcpShadowNode.isVirtual) {
                val lcpElement = JSONUtils.buildJsonString("lcpElement", "background preload, no lcp element")
                delegate.putExtra("lcpElement", lcpElement)
            } else {
                // Flattens the element map into alternating key and value entries, then appends
                // componentName and path. For example, {tag=Image} with path Home becomes [tag,
                // Image, componentName, Home].
                val array = mutableListOf<Any>().apply {
                    lcpShadowNode.lcpElement.forEach {
                        add(it.key)
                        add(it.value)
                    }
                    path?.let {
                        add("componentName")
                        add(it)
                    }
                }.toTypedArray()
                val lcpElement =
                    JSONUtils.buildJsonString("lcpElement", JSONUtils.buildJson(*array).toString())
                delegate.putExtra("lcpElement", lcpElement)
            }
            delegate.putExtra("stageType", "004")
            // Module, stage and finish all use the same timestamp. The delegate is removed
            // afterwards, so later callbacks on this session find nothing.
            delegate.endModule("Render", timeStamp)
            delegate.endStage(timeStamp)
            delegate.finish()
            startupProvider.remove(startupSession ?: "")
        }
        return true
    }

    override fun onError(errorCode: Int, errorMsg: String, state: Int) {
        logLcpDebug("onError errorCode = $errorCode , errorMsg = $errorMsg")
        if (!enableLCPPerform) {
            return
        }
        RNStatisticUtils.logLcpError(
            path ?: "", mutableMapOf(
                "code" to errorCode.toString(),
                "msg" to errorMsg,
                "state" to state.toString(),
                "rootAttached" to rootAttached.toString()
            )
        )
        // Only state 3 with a code other than BACKGROUND_LOAD ends the session. The stage type is
        // 003 if the root attached and 001 otherwise.
        if (state == 3 && errorCode != ILcpCalculateListener.BACKGROUND_LOAD) {
            finishUnexpected(if (rootAttached) "003" else "001")
        }
    }

    private fun finishUnexpected(bundleProcType: String) {
        // Does nothing if the session is null or its delegate has already been removed.
        startupSession?.let { session ->
            startupProvider.get(session)?.let { delegate ->
                delegate.putExtra("stageType", bundleProcType)
                delegate.finishUnexpected(null)
                startupProvider.remove(session)
            }
        }
    }

}
