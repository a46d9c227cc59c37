/*
 * Sorts shadow nodes into one of two copy-on-write lists by the isFMP flag, and keeps a counter
 * that callers raise through nodeStatistic.
 */
package com.netease.cloudmusic.lcp.meta

import java.util.concurrent.CopyOnWriteArrayList

/**
 *  时间元特征列表
 */
class ShadowNodeInfoList {
  var nodeCount = 0
  //渲染的时间元特征列表
  val lcpShadowNodeList = CopyOnWriteArrayList<LcpShadowNode>()
  //计算的时间元特征列表
  val fmpShadowNodeList = CopyOnWriteArrayList<LcpShadowNode>()


  fun addShadowNode(node: LcpShadowNode , isFMP:Boolean){
    if(isFMP){
      fmpShadowNodeList.add(node)
    }else{
      lcpShadowNodeList.add(node)
    }
  }

  fun nodeStatistic(){
    nodeCount++
  }

}
