/*
 * Applies a bsdiff patch to an old file to produce a new file, passing each call on to a single
 * BsdiffPatcher.
 */
package com.netease.cloudmusic.reactnative.dependency

import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.service.RNBsDiffService
import com.netease.cloudmusic.utils.BsdiffPatcher

class RNBsDiffServiceDefault : RNBsDiffService{
    /**
     * Built when the service is constructed, so MusicRN must already hold its application by then.
     */
    private val bsdiffPatcher =  BsdiffPatcher(MusicRN.getApplication())

    override fun applyPatch(oldFilePath:String,  patchFilePath:String, outFilePath:String): String
        = bsdiffPatcher.applyPatch(oldFilePath, patchFilePath, outFilePath)

}
