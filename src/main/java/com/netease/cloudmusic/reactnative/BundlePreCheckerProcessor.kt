/*
 * Turns a bundle's state and demote flag into a check code, or 0 when neither applies.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

class BundlePreCheckerProcessor : AbsCheckerProcessor() {
    override fun process(bundle: BundleMetaInfo): Int {
        return when {
            // This is checked first, so a bundle in state 2 that is also demoted still yields 5.
            bundle.state == 2 -> 5
            bundle.isDemote -> 6
            else -> 0
        }
    }
}
