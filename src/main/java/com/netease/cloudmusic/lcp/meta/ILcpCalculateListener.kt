/*
 * Contract for receiving LCP calculation results. Success passes the node and a state and returns
 * a Boolean. Failure reports a code, a message and a state. The companion defines three codes,
 * each paired with its message string.
 */
package com.netease.cloudmusic.lcp.meta

interface ILcpCalculateListener {

    fun calculateComplete(lcpShadowNode: LcpShadowNode, state: Int): Boolean
    val tag: Int
    fun onError(errorCode: Int, errorMsg: String, state: Int)

    companion object {
        const val FMP_AREA_NOT_ENOUGH: Int = 1002
        const val FMP_AREA_NOT_ENOUGH_MSG: String = "FMP_AREA_NOT_ENOUGH"
        const val BACKGROUND_LOAD: Int = 1001
        const val BACKGROUND_LOAD_MSG: String = "BACKGROUND_LOAD"
        const val EMPTY_SCREEN: Int = 1003
        const val EMPTY_SCREEN_MSG: String = "EMPTY_SCREEN"
    }
}
