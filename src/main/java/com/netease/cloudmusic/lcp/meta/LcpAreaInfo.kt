/*
 * Converts a node's screen origin from an extra-info map, plus its visible size, into a rectangle
 * given as [leftTopX, leftTopY, rightBottomX, rightBottomY].
 */
package com.netease.cloudmusic.lcp.meta

import java.util.Arrays

class LcpAreaInfo(extraInfo: Map<Any, Any>, val visibleWidth: Int, val visibleHeight: Int) {

    companion object {
        const val RN_TEXT_SCREEN_X = "screenX"
        const val RN_TEXT_SCREEN_Y = "screenY"
        const val RN_TEXT_SCREEN_WIDTH = "screenWidth"
        const val RN_TEXT_SCREEN_HEIGHT = "screenHeight"
    }

    //[leftTopX, leftTopY, rightBottomX, rightBottomY]
    val areaPoint: IntArray

    init {
        // A missing screenX or screenY counts as 0. For example, screenX 10, screenY 20, width 100
        // and height 50 give [10, 20, 110, 70].
        val screenX = extraInfo[RN_TEXT_SCREEN_X] as Int?
        val screenY = extraInfo[RN_TEXT_SCREEN_Y] as Int?
        val rightBottomX = (screenX?: 0) + visibleWidth
        val rightBottomY = (screenY?: 0) + visibleHeight
        areaPoint = intArrayOf(screenX?: 0, screenY?: 0, rightBottomX, rightBottomY)
    }

    override fun toString(): String {
        return "LcpAreaInfo(visibleWidth=$visibleWidth, visibleHeight=$visibleHeight, leftTopScreenPoint=${Arrays.toString(areaPoint)}})"
    }

}
