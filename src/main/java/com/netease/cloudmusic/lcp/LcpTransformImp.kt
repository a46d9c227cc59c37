/*
 * Records drawn views as LCP shadow nodes grouped per root view, then hands each group to
 * LcpCalculate when a result is requested. pushWithRootView and pushLayoutView drop hidden or
 * transparent views and measure each view's on-screen visible size. They wrap that size in an
 * LcpShadowNode and add it to the ShadowNodeInfoList stored in mPageMap under the root's page id.
 * findWithRootView later reads that list and reports an empty screen, passes a virtual node, or
 * runs the calculation against the root area. removeWithRootView drops the list, so later pushes
 * for that root start a new one.
 */
package com.netease.cloudmusic.lcp

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.netease.cloudmusic.lcp.meta.ILcpTransform
import com.netease.cloudmusic.lcp.meta.LcpAreaInfo
import com.netease.cloudmusic.lcp.meta.LcpShadowNode
import com.netease.cloudmusic.lcp.meta.ShadowNodeInfoList
import com.netease.cloudmusic.lcp.utils.logLcpDebug
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils

/**
 * Collects LCP shadow nodes per root view and triggers the LCP calculation.
 */
class LcpTransformImp : ILcpTransform {

    /**
     * Keyed by getPageMapId, so roots that share a view id share one list. Lists are created
     * lazily by renderNodeStatistic or calcRenderNode, whichever runs first for a root.
     */
    private val mPageMap: MutableMap<Int, ShadowNodeInfoList> = LinkedHashMap()

    /**
     * Null means not fetched yet; after the first successful lookup the value is reused for the
     * life of this object.
     */
    private var screenWidth: Int? = null
    private var screenHeight: Int? = null

    override fun pushWithRootView(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>) {
        if (!isLcpViewValid(rootView, onDrawView)) {
            return
        }
        // This runs after isLcpViewValid but before the visible-rect and node validity checks, so
        // views rejected by those later checks still reach nodeStatistic.
        renderNodeStatistic(rootView)

        // Holds the visible width at index 0 and height at index 1, or null when the view has no
        // on-screen part.
        val infoSize = getRealVisibleRect(onDrawView)
        if (infoSize == null) {
            logErrorExtraMsg(extraInfo)
            return
        }
        // The draw time is stored in the node here; pushLayoutView passes null instead.
        val endTime = System.currentTimeMillis()
        val lcpShadowNode = LcpShadowNode(onDrawView, rootView, endTime, extraInfo, infoSize[0], infoSize[1])
        if (!lcpShadowNode.isValid()) {
            logLcpDebug("pushWithRootView error!! LcpShadowView is not Valid lcpShadowView = $lcpShadowNode")
            logErrorExtraMsg(extraInfo)
            return
        }
        val imageUrl = extraInfo["imageUrl"]
        imageUrl?.let { logLcpDebug("显示图片： $it") }
        val showText = extraInfo["showText"]
        showText?.let { logLcpDebug("显示文案： $it") }

        // False adds the node as a non-FMP entry, while pushLayoutView passes true.
        calcRenderNode(rootView, lcpShadowNode, false)
    }

    private fun getScreenWidth(context: Context): Int {
        if (screenWidth != null) {
            return screenWidth!!
        }

        screenWidth = EnvContextUtils.getScreenWidth(context)
        return screenWidth ?: 0
    }

    private fun getScreenHeight(context: Context): Int {
        if (screenHeight != null) {
            return screenHeight!!
        }

        screenHeight = EnvContextUtils.getScreenHeight(context)
        return screenHeight ?: 0
    }

    /**
     * rootView's visibility != VISIBLE don't calc lcp
     * onDrawView's visibility != VISIBLE don't calc lcp
     * onDrawView's alpha == 0 don't calc lcp
     * @param rootView
     * @param onDrawView
     **/
    private fun isLcpViewValid(rootView: View, onDrawView: View): Boolean {
        // Only the view's own visibility flag is checked here; a hidden ancestor is not detected
        // by this method.
        if (rootView.visibility == View.GONE || rootView.visibility == View.INVISIBLE) {
            logLcpDebug("LcpShadowNode mRootView error visibility != VISIBLE")
            return false
        }
        if (onDrawView.visibility == View.GONE || onDrawView.visibility == View.INVISIBLE) {
            logLcpDebug("LcpShadowNode mTargetView error visibility != VISIBLE")
            return false
        }
        if (onDrawView.alpha == 0F) {
            logLcpDebug("LcpShadowNode mTargetView error alpha == 0")
            return false
        }
        return true
    }

    /**
     * rootView's visibility != VISIBLE don't calculate lcp
     * onDrawView's visibility != VISIBLE don't calculate lcp
     * onDrawView's alpha == 0 don't calculate lcp
     * onDrawView's background alpha == 0 don't calculate lcp
     * onDrawView's rect >= rootView rect don't calculate lcp
     */
    private fun isLayoutViewValid(rootView: View, onDrawView: View): Boolean {
        if (rootView.visibility == View.GONE || rootView.visibility == View.INVISIBLE) {
            logLcpDebug("LcpShadowNode mRootView error visibility != VISIBLE")
            return false
        }
        if (onDrawView.visibility == View.GONE || onDrawView.visibility == View.INVISIBLE) {
            logLcpDebug("LcpShadowNode mTargetView error visibility != VISIBLE")
            return false
        }
        if (onDrawView.alpha == 0F) {
            logLcpDebug("LcpShadowNode mTargetView error alpha == 0")
            return false
        }
        // A view with no background passes, because a null alpha is not equal to 0.
        if (onDrawView.background?.alpha == 0) {
            logLcpDebug("LcpShadowNode mTargetView error background alpha == 0")
            return false
        }
        // Rejects a view that is at least as large as the root in both directions, e.g. a
        // 1080x1920 view in a 1080x1920 root; a 1080x1000 view passes. A zero width or height
        // skips this check.
        if (onDrawView.width > 0 && onDrawView.width >= rootView.width
            && onDrawView.height > 0 && onDrawView.height >= rootView.height) {
            logLcpDebug("LcpShadowNode mTargetView error area >= rootView area = ${onDrawView.width * onDrawView.height}, " +
                    "rootView area = ${rootView.width * rootView.height}")
            return false
        }
        return true
    }

    override fun pushLayoutView(rootView: View, onDrawView: View, extraInfo: Map<Any, Any>) {
        if (!isLayoutViewValid(rootView, onDrawView)) {
            return
        }
        renderNodeStatistic(rootView)
        // Unlike pushWithRootView, a failure here returns without logging the extra info.
        val infoSize = getRealVisibleRect(onDrawView) ?: return
        val lcpShadowNode = LcpShadowNode(onDrawView, rootView, null, extraInfo, infoSize[0], infoSize[1])
        if (!lcpShadowNode.isValid()) {
            logLcpDebug("pushLayoutView error!! LcpShadowView is not Valid lcpShadowView = $lcpShadowNode")
            return
        }
        // Only layout nodes get areaInfo, built from the same extra info and visible size as the
        // node.
        lcpShadowNode.areaInfo = LcpAreaInfo(extraInfo, infoSize[0], infoSize[1])
        calcRenderNode(rootView, lcpShadowNode, true)
    }

    private fun calcRenderNode(rootView: View, lcpShadowNode: LcpShadowNode, isFMP: Boolean) {
        // Looks up the root's list, or creates and stores an empty one, before adding the node.
        var rootShadowNodeInfoList = mPageMap[getPageMapId(rootView)]
        if (rootShadowNodeInfoList == null) {
            rootShadowNodeInfoList = ShadowNodeInfoList()
            mPageMap[getPageMapId(rootView)] = rootShadowNodeInfoList
        }
        rootShadowNodeInfoList.addShadowNode(lcpShadowNode, isFMP)
    }

    private fun renderNodeStatistic(rootView: View) {
        var rootShadowNodeInfoList = mPageMap[getPageMapId(rootView)]
        if (rootShadowNodeInfoList == null) {
            rootShadowNodeInfoList = ShadowNodeInfoList()
            mPageMap[getPageMapId(rootView)] = rootShadowNodeInfoList
        }
        rootShadowNodeInfoList.nodeStatistic()
    }

    private fun logErrorExtraMsg(extraInfo: Map<Any, Any>) {
        val imageUrlError = extraInfo["imageUrl"]
        imageUrlError?.let { logLcpDebug("异常图片： $it") }
        val showTextError = extraInfo["showText"]
        showTextError?.let { logLcpDebug("异常文案： $it") }
    }

    override fun findWithRootView(rootView: View, state: Int) {
        val lcpShadowNodeInfoList = mPageMap[getPageMapId(rootView)]
        // Checked first: if a list exists but nodeCount is zero, this reports error 1003 instead
        // of reaching the virtual-node path below.
        if (lcpShadowNodeInfoList != null && lcpShadowNodeInfoList.nodeCount == 0) {
            logLcpDebug("empty screen, no shadow node")
            val iLcpCalculateListener = LcpCalculate.getCalcListener(rootView.hashCode())
            iLcpCalculateListener?.onError(1003, "EMPTY_SCREEN", state)
            return
        }

        if (lcpShadowNodeInfoList == null || lcpShadowNodeInfoList.lcpShadowNodeList.isEmpty()) {
            logLcpDebug("findWithRootView error!! containsList is null or empty return, background load")
            // The virtual node uses the root as both views, with time -1 and a 0x0 size. The
            // listener is removed only when calculateComplete returns true.
            val node = LcpShadowNode(rootView, rootView, -1L, mutableMapOf(), 0, 0)
            node.isVirtual = true
            LcpCalculate.getCalcListener(rootView.hashCode())?.let {
                if (it.calculateComplete(node, state)) {
                    LcpCalculate.removeCalculateListener(it)
                }
            }
            return
        } else {
            // Converting the height to Long makes the screen product Long, while the root area is
            // still multiplied as Int.
            logLcpDebug("findWithRootView screenArea = ${getScreenWidth(rootView.context) * getScreenHeight(rootView.context).toLong()} rootView area = ${rootView.width * rootView.height} ")
            LcpCalculate.lcpCalculate(lcpShadowNodeInfoList, getLCPRootArea(rootView), state)
        }
    }

    /**
     * getGlobalVisibleRect returning false means no part of the view is on screen, so null tells
     * callers to skip the view.
     */
    private fun getRealVisibleRect(onDrawView: View): IntArray? {
        var info: IntArray? = null
        val visibleRect = Rect()
        if (onDrawView.getGlobalVisibleRect(visibleRect)) {
            info = IntArray(2)
            info[0] = visibleRect.width()
            info[1] = visibleRect.height()
        } else {
            logLcpDebug("TargetView(" + onDrawView.javaClass.canonicalName + ") inVisible, " + visibleRect.toString())
        }
        return info
    }

    private fun getPageMapId(view: View): Int {
        // -1 is View.NO_ID, so views without an id fall back to their hash code as the key.
        return if (view.id == -1) view.hashCode() else view.id
    }

    override fun removeWithRootView(rootView: View) {
        mPageMap.remove(getPageMapId(rootView))
    }

    /**
     * True both before any push for this root and after removeWithRootView.
     */
    override fun isLcpEmpty(rootView: View): Boolean {
        val infoList = mPageMap[getPageMapId(rootView)]
        return infoList == null || infoList.lcpShadowNodeList.isEmpty()
    }

    /**
     * With dynamic area on and the root laid out, the root's own size is used, e.g. 1080x1500
     * gives 1,620,000. Otherwise the cached screen width times height is used. The toLong
     * conversion keeps large products from overflowing Int.
     */
    private fun getLCPRootArea(rootView: View): Long {
        val envService = RNServiceCenter.get(RNEnvService::class.java)
        if (envService != null && envService.enableDynamicLCPArea()) {
            val width = rootView.width
            val height = rootView.height
            if (width > 0 && height > 0) {
                return width * height.toLong()
            }
        }

        return getScreenWidth(rootView.context) * getScreenHeight(rootView.context).toLong()
    }
}
