/*
 * Full-window overlay that paints semi-transparent black and clears a rectangle at the target
 * view's window position. Beside the cutout it places a Lottie animation and a tips image, added
 * as siblings in its own parent when attached. setTargetView must run before attaching so the
 * siblings already have their layout params. Any touch, or the end of the animation, fades the
 * overlay out through dismiss. The target listener is called when the animation starts, not on a
 * user click.
 */
package com.netease.yunxin.kit.conversationkit.ui.guide;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.netease.yunxin.kit.conversationkit.ui.R;

/**
 * the layout of guide view.
 *
 */
@SuppressWarnings("all")
public class GuideView extends View {
  private View targetView;
  private LottieAnimationView lottieView;
  private ImageView imageView;
  /**
   * Reused buffer that getLocationInWindow fills with the target's x and y.
   */
  private int[] tempLocation = new int[2];
  private int margin = 20;
  private Paint paint;
  private RectF transparentRect;
  private OnClickListener onTargetClickListener;

  public GuideView(Context context) {
    super(context);
    init();
  }

  private void init() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.parseColor("#80000000"));
    transparentRect = new RectF();

    lottieView = new LottieAnimationView(getContext());
    lottieView.setVisibility(View.VISIBLE);
    lottieView.setAnimation(R.raw.guide_lottie);
    // One repeat, so the animation plays twice before onAnimationEnd fires.
    lottieView.setRepeatCount(1);
    lottieView.playAnimation();
    lottieView.addAnimatorListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            if (onTargetClickListener != null) {
              onTargetClickListener.onClick(lottieView);
            }
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Finishing the animation starts the fade-out with no callback.
            dismiss(null);
          }

          @Override
          public void onAnimationCancel(Animator animation) {}

          @Override
          public void onAnimationRepeat(Animator animation) {}
        });

    imageView = new ImageView(getContext());
    imageView.setVisibility(View.VISIBLE);
    imageView.setImageResource(R.drawable.guide_tips);

    this.setOnTouchListener(
        (v, event) -> {
          dismiss(null);
          // Returning true consumes each touch, so views under the overlay receive none.
          return true;
        });
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The offscreen layer keeps CLEAR confined to this overlay's pixels, so the hole shows the
    // window content below once the layer is drawn back.
    int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
    canvas.drawColor(Color.parseColor("#80000000"));
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    // The rect is in window coordinates. These match this view's own coordinates because the
    // overlay fills the decor view.
    canvas.drawRect(transparentRect, paint);

    paint.setXfermode(null);
    canvas.restoreToCount(layerId);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (getParent() instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup) getParent();
      // Added after the overlay, so they draw above the dimmed layer.
      parent.addView(lottieView);
      parent.addView(imageView);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // When dismiss calls this, the overlay still has its parent, so the two siblings are removed
    // while the overlay stays, hidden as GONE.
    if (getParent() instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup) getParent();
      parent.removeView(lottieView);
      parent.removeView(imageView);
    }
  }

  /** 更新需要被本身绑定的View的位置 */
  public void updateTargetViewLocation() {
    if (targetView == null) {
      return;
    }
    targetView.getLocationInWindow(tempLocation);
    // Example: a target at (0, 200) sized 1080x150 gives a cutout from (0, 200) to (1080, 350).
    transparentRect.set(
        tempLocation[0],
        tempLocation[1],
        tempLocation[0] + targetView.getWidth(),
        tempLocation[1] + targetView.getHeight());
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, targetView.getHeight());
    // The animation is as tall as the target and is offset 150dp right and 30dp down from the
    // target's top-left.
    layoutParams.leftMargin = tempLocation[0] + SizeUtils.dp2px(150);
    layoutParams.topMargin = tempLocation[1] + SizeUtils.dp2px(30);
    lottieView.setLayoutParams(layoutParams);

    FrameLayout.LayoutParams layoutParams2 =
        new FrameLayout.LayoutParams(
            targetView.getWidth() - SizeUtils.dp2px(40), FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams2.leftMargin = tempLocation[0] + SizeUtils.dp2px(20);
    layoutParams2.topMargin = tempLocation[1] + targetView.getHeight() + SizeUtils.dp2px(10);
    imageView.setLayoutParams(layoutParams2);
    // Redraws so the cutout follows the new rect.
    invalidate();
  }

  public void setTargetView(View targetView) {
    this.targetView = targetView;
    // The position is measured only here, so later moves of the target need another call to
    // updateTargetViewLocation.
    updateTargetViewLocation();
  }

  public void setOnTargetClickListener(OnClickListener listener) {
    this.onTargetClickListener = listener;
  }

  public void dismiss(Runnable onDismissed) {
    // Fades out over 300 ms, then hides the overlay, removes the siblings, and runs the callback
    // if it is not null.
    this.animate()
        .alpha(0f)
        .setDuration(300)
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .withEndAction(
            () -> {
              this.setVisibility(GONE);
              onDetachedFromWindow();
              if (onDismissed != null) {
                onDismissed.run();
              }
            })
        .start();
  }
}
