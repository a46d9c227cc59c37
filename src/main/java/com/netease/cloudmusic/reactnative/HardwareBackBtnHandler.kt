package com.netease.cloudmusic.reactnative

/**
 * Lets a host hand a back press on to the default platform behaviour.
 */
interface HardwareBackBtnHandler {
    /**
     * Invoke the onHardwareBackBtn callback, which is calling super.onBackPressed()
     */
    fun superOnBackPressed()
}
