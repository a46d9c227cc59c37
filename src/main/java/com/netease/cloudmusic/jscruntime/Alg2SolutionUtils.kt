/*
 * Exposes two native coverage checks over rectangle arrays; the companion's init loads the rn_lcp
 * library before they can be called.
 */
package com.netease.cloudmusic.jscruntime

class Alg2SolutionUtils {

    /**
     * 传入的节点区域能否以 rate 的覆盖率达到总面积
     */
    external fun isValidArea(rectangles: Array<IntArray>, totalArea: Long, rate: Double): Boolean

    /**
     * 节点区域相对总面积的达标进度
     */
    external fun validProgress(rectangles: Array<IntArray>, totalArea: Long): Float

    companion object {
        init {
            System.loadLibrary("rn_lcp")
        }
    }
}
