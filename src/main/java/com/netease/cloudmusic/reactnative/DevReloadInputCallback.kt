/*
 * Ignores any entered text, and addPlaylistMode always reports false.
 */
package com.netease.cloudmusic.reactnative

import com.afollestad.materialdialogs.MaterialDialog

class DevReloadInputCallback : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence) {
    }
    override fun addPlaylistMode(): Boolean {
        return false
    }

}
