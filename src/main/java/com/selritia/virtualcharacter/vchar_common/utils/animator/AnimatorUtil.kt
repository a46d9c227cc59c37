/*
 * Runs short show and hide animations on single views: a fade-in, a slide up or down by the view's
 * own height while fading, and a swap that fades one view out while resizing it toward another's
 * size. Each method builds its animators and starts them at once. Visibility is set before a view
 * is shown, and only after a hide animation ends.
 */
package com.selritia.virtualcharacter.vchar_common.utils.animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator

object AnimatorUtil {
    /**
     * Alpha is set to 0 before the view is made visible, so it does not appear at full opacity
     * before the first frame. It then fades to 1 over 200 ms, starting slowly and speeding up.
     */
    fun fadeIn(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE

        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
        alphaAnimator.duration = 200
        alphaAnimator.interpolator = AccelerateInterpolator()
        alphaAnimator.start()
    }

    fun slideUpWithBounceAndFade(view: View) {
        view.alpha = 0f
        // The start offset is the view's current laid-out height, so the view begins one full
        // height below its resting place. If it has not been laid out yet, height is 0 and only
        // the fade runs.
        view.translationY = view.height.toFloat()
        view.visibility = View.VISIBLE

        val animatorSet = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("translationY", view.height.toFloat(), 0f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateInterpolator()

        animatorSet.start()
    }

    /**
     * The view moves down by its own height while turning transparent. It is set to GONE only in
     * the end callback, so it stays visible while it animates. Alpha and translationY keep their
     * end values, and the slide-up method resets both before it starts.
     */
    fun slideDownWithFade(view: View) {
        val animatorSet = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("translationY", 0f, view.height.toFloat()),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        animatorSet.duration = 200
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })

        animatorSet.start()
    }

    /**
     * Sizes are read before viewToShow is made visible, so targetWidth and targetHeight come from
     * its current layout. The hide set and showAnimator all run together over 300 ms.
     */
    fun slideSwapAnimationWithLayoutResize(viewToHide: View, viewToShow: View) {
        val layoutParams = viewToHide.layoutParams
        val originalParamWidth = layoutParams.width
        val originalParamHeight = layoutParams.height
        val initialWidth = viewToHide.width
        val initialHeight = viewToHide.height
        val targetWidth = viewToShow.width
        val targetHeight = viewToShow.height

        viewToShow.visibility = View.VISIBLE
        viewToShow.alpha = 0f
        // viewToShow starts transparent and one own width to the right, then slides in from there.
        viewToShow.translationX = viewToShow.width.toFloat()

        // 创建布局尺寸动画
        val layoutAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Width and height are interpolated linearly and truncated to whole pixels. For
            // example, going from width 100 to 300 at progress 0.5 gives 100 + (200 * 0.5).toInt()
            // = 200.
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float

                // 更新布局参数
                val currentWidth = initialWidth + ((targetWidth - initialWidth) * progress).toInt()
                val currentHeight = initialHeight + ((targetHeight - initialHeight) * progress).toInt()

                // Assigning layoutParams again, rather than only changing its fields, requests a
                // new layout, so the new size appears on each frame.
                viewToHide.layoutParams = viewToHide.layoutParams.apply {
                    width = currentWidth
                    height = currentHeight
                }
            }
        }

        // 创建原View的消失动画
        val hideAnimator = ObjectAnimator.ofFloat(viewToHide, "alpha", 1f, 0f)

        // 创建新View的显示动画
        val showAnimator = ObjectAnimator.ofPropertyValuesHolder(viewToShow,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationX", viewToShow.width.toFloat(), 0f)
        )

        // 设置动画时长
        layoutAnimator.duration = 300
        hideAnimator.duration = 300
        showAnimator.duration = 300
        // 创建消失动画集合
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(layoutAnimator, hideAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // This runs once both the resize and the fade have finished. The view is removed
                // with GONE, and its saved width and height values, which may be MATCH_PARENT or
                // WRAP_CONTENT, are put back so its next layout uses its original sizing.
                viewToHide.visibility = View.GONE
                // 恢复View位置和布局参数
                viewToHide.translationX = 0f
                viewToHide.layoutParams = layoutParams.apply {
                    width = originalParamWidth
                    height = originalParamHeight
                }
            }
        })

        // 创建显示动画集合
        val animatorSet1 = AnimatorSet()
        // Nesting the hide set inside animatorSet1 lets its end listener fire when its own two
        // animators finish, while showAnimator runs alongside it.
        animatorSet1.playTogether(animatorSet, showAnimator)
        animatorSet1.start()
    }


}
