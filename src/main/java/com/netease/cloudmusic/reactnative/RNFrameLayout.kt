/*
 * FrameLayout that, on each layout request, posts a DISPATCH_UI frame callback through
 * ReactChoreographer. That callback measures the view at its current size and lays it out in
 * place. requestLayout and forceLayout share one pending flag, so repeated requests before the
 * next frame collapse into a single pass.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.react.modules.core.ChoreographerCompat
import com.facebook.react.modules.core.ReactChoreographer

/**
 * 布局请求时在下一帧的DISPATCH_UI回调中直接做measure和layout
 */
open class RNFrameLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    /**
     * Every constructor chains to this four-argument FrameLayout constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * True from posting until the callback runs; it keeps at most one callback pending.
     */
    private var layoutEnqueued = false

    override fun requestLayout() {
        super.requestLayout()
        if (!layoutEnqueued) {
            layoutEnqueued = true
            // Makes sure the ReactChoreographer singleton exists before getInstance is used.
            ReactChoreographer.initialize()
            ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.DISPATCH_UI,
            object : ChoreographerCompat.FrameCallback() {
                override fun doFrame(frameTimeNanos: Long) {
                    // Cleared first, so a requestLayout raised during measure or layout posts a
                    // fresh callback for a later frame.
                    layoutEnqueued = false
                    // EXACTLY specs reuse the current size: a 1080x200 view measures to 1080x200
                    // and is laid out at left..left+1080, so only its children move.
                    measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    )
                    layout(left, top, left + measuredWidth, top + measuredHeight)
                }
            })
        }
    }

    /**
     * Same queuing as requestLayout, so a forced layout is also carried out on the next
     * DISPATCH_UI frame.
     */
    override fun forceLayout() {
        super.forceLayout()
        if (!layoutEnqueued) {
            layoutEnqueued = true
            ReactChoreographer.initialize()
            ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.DISPATCH_UI,
                object : ChoreographerCompat.FrameCallback() {
                    override fun doFrame(frameTimeNanos: Long) {
                        layoutEnqueued = false
                        measure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        )
                        layout(left, top, left + measuredWidth, top + measuredHeight)
                    }
                })
        }
    }
}
