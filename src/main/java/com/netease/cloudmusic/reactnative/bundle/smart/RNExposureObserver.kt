/*
 * Forwards each data-report node event to the smart bundle engine, together with the node's spm
 * (without position) and its scm.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import com.netease.cloudmusic.datareport.IVTreeNode
import com.netease.cloudmusic.datareport.provider.INodeEventCallback

class RNExposureObserver(
        private val smartBundleEngine: RNSmartBundleEngine
) : INodeEventCallback {

    override fun onEvent(event: String, node: IVTreeNode) {
        val spm = node.spmWithoutPos
        val scm = node.scm
        smartBundleEngine.dispatchEvent(event, spm, scm)
    }
}
