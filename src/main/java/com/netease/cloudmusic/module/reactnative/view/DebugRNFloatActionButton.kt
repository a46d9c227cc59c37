/*
 * Makes a floating debug view that follows the finger inside its parent and, when released away
 * from an edge, glides to the nearer side edge. All touch handling sits in dispatchTouchEvent. The
 * down event records the raw pointer position and the parent's size. Each move shifts the view by
 * the pointer delta, clamped to the parent, and the up event starts the snap animation. The
 * isNotDrag check then decides whether children get the event or it is consumed here.
 */
package com.netease.cloudmusic.module.reactnative.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

/**
 * rn debug浮窗
 */
class DebugRNFloatActionButton : FrameLayout {
    /**
     * Raw screen coordinates of the previous event; each move applies only the delta since then,
     * so the view stays in step with the finger.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * Parent size captured on each down event; it stays zero while the view has no parent, and
     * that keeps isDrag false on moves.
     */
    private var parentHeight: Int = 0
    private var parentWidth: Int = 0
    private var isDrag: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val curX = event.rawX.toInt()
        val curY = event.rawY.toInt()
        // Masking strips the pointer index bits, so multi-touch variants compare equal to the
        // plain action constants.
        val x = event.action and MotionEvent.ACTION_MASK
        when (x) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isDrag = false
                lastX = curX
                lastY = curY
                if (parent != null) {
                    val parent = getParent() as ViewGroup
                    parentHeight = parent.height
                    parentWidth = parent.width
                }
                // The down event is always passed on, so children see the start of every gesture
                // even when later events are consumed.
                return super.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                //父布局已经初始化好
                isDrag = if (parentHeight > 0 && parentWidth > 0) {
                    true
                } else {
                    false
                }
                var dx = curX - lastX
                var dy = curY - lastY
                // Only a zero distance matters: dx 3 and dy 4 give 5 and move the view, while a
                // repeated position gives 0 and clears isDrag.
                val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toInt()
                if (distance == 0) {
                    isDrag = false
                } else {
                    var newX = getX() + dx
                    var newY = getY() + dy

                    //限制在父布局范围内
                    newX = if (newX < 0) 0f else if (newX > parentWidth - width) (parentWidth - width).toFloat() else newX
                    newY = if (newY < 0) 0f else if (newY + height > parentHeight) (parentHeight - height).toFloat() else newY

                    setX(newX)
                    setY(newY)
                    // The reference point moves only after a real move, so a zero-distance event
                    // keeps the old one.
                    lastX = curX
                    lastY = curY
                    Log.i("aa", "isDrag=$isDrag" + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
            }
            MotionEvent.ACTION_UP -> {
                // Snaps when the gesture was a drag or the view is not resting at either edge.
                if (!isNotDrag) {
                    isPressed = false

                    //靠右吸附动画
                    if (curX >= parentWidth / 2) {
                        animate().setInterpolator(DecelerateInterpolator()).setDuration(500)
                                .xBy(parentWidth - width - getX()).start()
                    } else {
                        //靠左吸附动画
                        val animator = ObjectAnimator.ofFloat(this, "x", getX(), 0f)
                        animator.interpolator = DecelerateInterpolator()
                        animator.duration = 500
                        animator.start()
                    }
                }
            }
            else -> {
            }
        }
        //拖动事件不往下分发
        return if (isNotDrag) {
            // Only non-drag touches on a view resting at an edge are passed to children. Every
            // other event is consumed here. A tap's pressed state is cleared only after the up
            // event has been dispatched, so the click still sees it.
            super.dispatchTouchEvent(event).also {
                if (x == MotionEvent.ACTION_UP) isPressed = false
            }
        } else true
    }

    /**
     * 判断是否是拖动
     */
    private val isNotDrag: Boolean
        /**
         * True only when no drag happened and x sits exactly at 0 or at the right bound, which is
         * where both snap animations leave the view.
         */
        private get() = (!isDrag
                && (getX() == 0f || getX() == (parentWidth - width).toFloat()))
}
