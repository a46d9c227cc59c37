/*
 * The positive button turns RNSettings debug mode on and shows a long success toast. The neutral
 * button only hides the given container.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings

class DevEnableButtonCallback(private val context: Context, private val container: View) : MaterialDialog.ButtonCallback() {
    override fun onPositive(dialog: MaterialDialog?) {
        RNSettings.toggleDebugModeEnable(true)
        Toast.makeText(context, R.string.enable_debug_success, Toast.LENGTH_LONG).show()
    }

    override fun onNeutral(dialog: MaterialDialog?) {
        // The neutral button leaves the debug setting unchanged.
        container.visibility = View.GONE
    }
}
