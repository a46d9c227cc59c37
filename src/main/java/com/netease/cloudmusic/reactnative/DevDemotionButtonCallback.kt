/*
 * On the positive button, the dialog's selected index is passed to one RNSettings debug toggle,
 * chosen by type: 1 Fabric, 2 TurboModule, 3 gray.
 */
package com.netease.cloudmusic.reactnative

import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings

class DevDemotionButtonCallback(private val type: Int) : MaterialDialog.ButtonCallback() {
    override fun onPositive(dialog: MaterialDialog?) {
        dialog?.let {
            when (type) {
                1 -> {
                    RNSettings.toggleDebugFabricEnable(it.selectedIndex)
                }
                2 -> {
                    RNSettings.toggleDebugTurboModuleEnable(it.selectedIndex)
                }
                3 -> {
                    RNSettings.toggleDebugGrayEnable(it.selectedIndex)
                }
                else -> {
                    // Any type other than 1 to 3 throws IllegalStateException when the button is
                    // pressed. A null dialog skips the switch entirely.
                    error("Unknown demotion type: $type")
                }
            }
        }
    }
}
