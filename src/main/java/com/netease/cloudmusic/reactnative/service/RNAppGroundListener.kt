/*
 * Callback for app background and foreground transitions; both methods default to no-ops, so an
 * implementer overrides only the ones it needs.
 */
package com.netease.cloudmusic.reactnative.service

import android.app.Activity

interface RNAppGroundListener {
    fun onAppBackground(fromActivity: Activity?) {}
    fun onAppForeground(toActivity: Activity?) {}
}
