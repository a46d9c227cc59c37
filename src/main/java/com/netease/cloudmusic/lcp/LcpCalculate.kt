/*
 * Picks the node with the largest visible area and, if the FMP rectangles cover enough of the
 * screen by the native check, hands that node to the listener whose tag matches the node's root
 * tag. The work in lcpCalculate runs on ReactNativeThreadPool. Listeners sit in a shared list
 * until calculateComplete returns true. An empty area list or a failed check sends onError 1002
 * instead. In debug builds with the canvas setting on, a red view is laid over the chosen element.
 */
package com.netease.cloudmusic.lcp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.netease.cloudmusic.jscruntime.Alg2SolutionUtils
import com.netease.cloudmusic.lcp.meta.ILcpCalculateListener
import com.netease.cloudmusic.lcp.meta.LcpShadowNode
import com.netease.cloudmusic.lcp.meta.ShadowNodeInfoList
import com.netease.cloudmusic.lcp.utils.logLcpDebug
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import java.util.concurrent.CopyOnWriteArrayList

object LcpCalculate {

    /**
     * The copy-on-write list lets listeners be added or removed while getCalcListener iterates on
     * another thread.
     */
    @Volatile
    private var mCalculateListenerList = CopyOnWriteArrayList<ILcpCalculateListener>()

    fun addCalculateListener(lcpCalculateListener: ILcpCalculateListener) {
        mCalculateListenerList.add(lcpCalculateListener)
    }

    fun removeCalculateListener(lcpCalculateListener: ILcpCalculateListener) {
        mCalculateListenerList.remove(lcpCalculateListener)
    }

    fun lcpCalculate(shadowNodeInfoList: ShadowNodeInfoList, screenArea: Long, state: Int) {
        ReactNativeThreadPool.executeTask {
            var maxShadowNode: LcpShadowNode? = null
            val areInfoList: MutableList<IntArray> = ArrayList()
            // Only nodes with an areaPoint feed the coverage check, and the others are skipped.
            for (node in shadowNodeInfoList.fmpShadowNodeList) {
                if (node.areaInfo == null || node.areaInfo?.areaPoint == null) {
                    continue
                }
                areInfoList.add(node.areaInfo?.areaPoint!!)
            }

            // 取可见面积最大的节点，面积相同时取 lcp 值更小的
            for (node in shadowNodeInfoList.lcpShadowNodeList) {
                if (node.lcpValue == null) {
                    continue
                }
                val nodeValue = node.lcpValue?.toLong()
                if (nodeValue != null) {
                    // Elvis binds tighter than the comparisons, so a missing max compares as 0.
                    // Example: given area 100 with value 50 and then area 100 with value 30, the
                    // second node wins on the smaller value.
                    if ((node.getVisibleArea() >maxShadowNode?.getVisibleArea()?:0) ||
                            (node.getVisibleArea() == maxShadowNode?.getVisibleArea()?:0 && nodeValue <maxShadowNode?.lcpValue?:0)) {
                        maxShadowNode = node
                    }
                }
            }
            logLcpDebug("lcpCalculate get maxShadowNode = ${maxShadowNode?.getRootTag()}")
            // The !! throws on the pool thread if no RNStartupService is registered.
            val coverRate = (RNServiceCenter.get(RNStartupService::class.java)!! as RNStartupService).getAreaCoverRate()
            logLcpDebug("lcpCalculate get coverRate value = $coverRate， areInfoList size = ${areInfoList.size}")
            val alg2SolutionUtils = Alg2SolutionUtils()

            // An empty list skips the native call. Errors reach a listener only when a largest
            // node exists, since that node's root tag selects the listener.
            if (areInfoList.size == 0) {
                logLcpDebug("areInfoList 为空， fmp 算法面积未达标")
                if (maxShadowNode != null) {
                    val lcpCalculateList: ILcpCalculateListener? = getCalcListener(maxShadowNode.getRootTag())
                    lcpCalculateList?.onError(1002, "FMP_AREA_NOT_ENOUGH", state)
                }
                return@executeTask
            }

            val isSuccess = alg2SolutionUtils.isValidArea(areInfoList.toTypedArray(), screenArea, coverRate)
            if (!isSuccess) {
                logLcpDebug("fmp 算法面积未达标")
                if (maxShadowNode != null) {
                    val lcpCalculateList: ILcpCalculateListener? = getCalcListener(maxShadowNode.getRootTag())
                    lcpCalculateList?.onError(1002, "FMP_AREA_NOT_ENOUGH", state)
                }
                return@executeTask
            }

            if(maxShadowNode != null) {
                drawDebugLcpRect(maxShadowNode)
                logLcpDebug("lcpCalculate success value = $maxShadowNode")
                val lcpCalculateList: ILcpCalculateListener? = getCalcListener(maxShadowNode.getRootTag())
                lcpCalculateList?.let {
                    // The node is updated for this state before the listener's calculateComplete
                    // runs.
                    maxShadowNode.updateLcpElement(state)
                    if (it.calculateComplete(maxShadowNode, state)) {
                        // Returning true unregisters the listener, so later results with its tag
                        // find no listener, while false keeps it registered.
                        removeCalculateListener(it)
                    }
                }
            }
        }
    }

    /**
     * Returns the first listener whose tag equals the given one; a null tag matches only a
     * listener whose tag is null.
     */
    fun getCalcListener(tag: Int?): ILcpCalculateListener? {
        mCalculateListenerList.forEach { t ->
            logLcpDebug("lcpCalculate find listener calculateList.tag = ${t.tag}, tag = $tag")
            val listenerTag = t.tag
            if (listenerTag == tag) {
                return t
            }
        }
        return null
    }

    fun error(mTag: Int?, errorCode: Int, errorMsg: String, state: Int) {
        val lcpCalculateList: ILcpCalculateListener? = getCalcListener(mTag)
        lcpCalculateList?.onError(errorCode, errorMsg, state)
    }

    private fun drawDebugLcpRect(maxShadowNode: LcpShadowNode) {
        if (isAppDebug()) {
            if (!RNSettings.isLcpCanvasOn()) return
            val maxElementView = maxShadowNode.mTargetView.get()
            if (maxElementView == null) return
            // Posted to the element's queue, so the view is added and laid out there after the
            // current work finishes.
            maxElementView.post {
                val rootView = maxShadowNode.mRootView.get()
                if (rootView == null) return@post
                val lineDrawable: Drawable = ColorDrawable(Color.RED)
                val debugHeadRedLine = View(rootView.context)
                (rootView as ViewGroup).addView(debugHeadRedLine)
                val location = IntArray(2)
                maxElementView.getLocationOnScreen(location)
                // The top edge is shifted up by the status bar height. For example, an element at
                // screen y 300 with a 75 px bar starts at 225.
                debugHeadRedLine.layout(
                    location[0],
                    location[1] - getStatusBarHeight(maxElementView.context),
                    location[0] + maxElementView.width,
                    location[1] + maxElementView.height - getStatusBarHeight(maxElementView.context)
                )
                debugHeadRedLine.background = lineDrawable
            }
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        var statusHeight = 0
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        // Falls back to 25 dp when the system dimension is missing or reads as 0.
        return if (statusHeight == 0) {
            EnvContextUtils.dip2px(25f)
        } else {
            statusHeight
        }
    }

}
