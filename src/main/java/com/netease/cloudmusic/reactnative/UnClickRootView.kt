package com.netease.cloudmusic.reactnative

import android.content.Context
import android.view.MotionEvent
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView

/**
 * Root view that still dispatches touch events to its base class but never consumes them.
 */
class UnClickRootView(context: Context) : RNGestureHandlerEnabledRootView(context) {
    /**
     * Returning false on the down event keeps the rest of that gesture from reaching this view,
     * leaving it to views beneath.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        return false
    }
}
