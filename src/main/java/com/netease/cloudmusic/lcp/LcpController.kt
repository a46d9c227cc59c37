/*
 * Gathers drawn and laid-out views under one root view and triggers one LCP lookup per collection
 * round. A round starts with doRealVisible, which clears pending main-thread callbacks, reopens
 * collection and schedules a timeout lookup. While the round is open, pushLcpView and
 * pushLayoutView forward views to the LcpTransformImp. findWithRootView closes the round by
 * setting stopCollectFlag and delegating to the transform, so later pushes are ignored until
 * doRealVisible runs again.
 */
package com.netease.cloudmusic.lcp

import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.react.ReactRootView
import com.netease.cloudmusic.lcp.meta.ILcpCalculateListener
import com.netease.cloudmusic.lcp.meta.ILcpTransform
import com.netease.cloudmusic.lcp.utils.logLcpDebug
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import java.lang.ref.WeakReference

class LcpController {

    /**
     * True once a lookup has begun, so pushes and further lookups are ignored until doRealVisible
     * clears it.
     */
    private var stopCollectFlag = false
    private val transform: ILcpTransform = LcpTransformImp()
    /**
     * Held weakly; once the root is collected, every push and lookup returns early.
     */
    private var mRootReference: WeakReference<View?>? = null
    private val mHandler = Handler(Looper.getMainLooper())

    fun doRealVisible() {
        // Drops any earlier timeout so only one is pending per round.
        mHandler.removeCallbacksAndMessages(null)
        if (stopCollectFlag) {
            stopCollectFlag = false
        }
        val collectorTimeoutTime =
            (RNServiceCenter.get(RNStartupService::class.java)!! as RNStartupService).collectorTimeoutTime()
        logLcpDebug("LcpController init get timeout config = $collectorTimeoutTime")
        // Unless another lookup cancels it first, the configured timeout (for example 10000 ms)
        // calls findWithRootView with FIND_STATE_TIME_OUT.
        mHandler.postDelayed({
            logLcpDebug("time out")
                findWithRootView(FIND_STATE_TIME_OUT)
            }, collectorTimeoutTime)
    }

    fun setRootView(reactRootView: ReactRootView?) {
        mRootReference = WeakReference(reactRootView)
    }

    fun pushLcpView(onDrawView: View?, extraInfo: Map<Any, Any>) {
        if (stopCollectFlag) {
            logLcpDebug("pushLcpView error!! already stop")
            return
        }
        val rootView = if (mRootReference != null) {
            mRootReference!!.get()
        } else {
            null
        }

        if (rootView == null || onDrawView == null) {
            logLcpDebug("pushLcpView error!! rootView or onDrawView is null")
            return
        }
        transform.pushWithRootView(rootView, onDrawView, extraInfo)
    }

    fun pushLayoutView(child: View?, extraInfo: Map<Any, Any>) {
        if (stopCollectFlag) {
            logLcpDebug("pushLayoutView error!! already stop")
            return
        }
        val rootView = if (mRootReference != null) {
            mRootReference!!.get()
        } else {
            null
        }

        if (rootView == null || child == null) {
            logLcpDebug("pushLayoutView error!! rootView or onDrawView is null")
            return
        }

        transform.pushLayoutView(rootView, child, extraInfo)
    }

    fun findWithRootView(state: Int) {
        // Cancelling first keeps a touch or destroy lookup from being followed by the timeout
        // lookup.
        mHandler.removeCallbacksAndMessages(null)
        if (stopCollectFlag) {
            logLcpDebug("findWithRootView already stop")
            return
        }
        val rootView = if (mRootReference != null) {
            mRootReference!!.get()
        } else {
            null
        }
        // A missing root leaves the flag unset, so collection continues and a later call may
        // retry.
        if (rootView == null) {
            logLcpDebug("findWithRootView error!! rootView is null")
            return
        }
        stopCollectFlag = true
        transform.findWithRootView(rootView, state)
    }

    fun addCalculateListener(lcpCalculateListener: ILcpCalculateListener) {
        LcpCalculate.addCalculateListener(lcpCalculateListener)
    }

    fun isLcpEmpty(rootView: View): Boolean {
        return transform.isLcpEmpty(rootView)
    }

    companion object {
        const val DELAY_TIME = 10000L
        // 在页面上用户手动摸一下退出 root 时候触发 lcp 计算（一般过程为用户点按，直接触发，不需要传参数）
        const val FIND_STATE_TOUCH = 1
        // 在进入 root 后 十秒后（具体以远端配置为准）触发 lcp 计算（此时页面 lcp 可能还没出来，该接口不需要接）
        const val FIND_STATE_TIME_OUT = 2
        // 容器 destroy 时候触发 lcp 计算，一般是页面关闭（退出 root 时候触发）（一般过程为，用户点击菜单退出，直接触发，不需要传参数）
        const val FIND_STATE_DESTROY = 3
    }
}
