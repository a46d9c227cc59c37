/*
 * Holds one child, a cross image button, and sizes itself to the dialog content's width plus a
 * strip tall enough for the button, centring the button at the bottom. It reads the content as its
 * parent's first child and pushes a match_parent content up through its bottom margin. It also
 * records the strip height for isInBounds, which the dialogs use to treat taps in that strip as
 * outside touches. Hiding the button collapses both the view and the strip to zero.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * ViewGroup with close button. Don't accept any child. Used only internally.
 */
public class DialogCloseLayout extends ViewGroup {

  private static final int BUTTON_MARGIN_TOP = 40;
  private static final int BUTTON_SIZE = 32;
  /**
   * Strip height from the last onMeasure; zero when the button is gone or no content view comes
   * before this one.
   */
  private int mCloseAreaHeight;

  DialogCloseLayout(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    // init close button
    View button = generateButtonView(context);

    // add it through super, bypassing the overridden addView which rejects children
    super.addView(button, -1, button.getLayoutParams());
  }

  private static int dpToPx(Context context, int dp) {
    if (dp == 0) return 0;
    float px =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    // Rounds half away from zero, then keeps any nonzero dp nonzero: 32dp at density 2.0 gives
    // 64px, while 1dp at density 0.3 gives 0.3, rounds to 0, and returns 1.
    int res = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    if (res != 0) return res;
    else if (dp > 0) return 1;
    else return -1;
  }

  /**
   * Generate cross button.
   *
   * @param context Context
   * @return Close button
   */
  public static View generateButtonView(Context context) {
    AppCompatImageButton button = new AppCompatImageButton(context);
    button.setId(R.id.md_dialog_cm_close_btn);
    button.setImageResource(R.drawable.ic_dialog_close);

    int size = dpToPx(context, BUTTON_SIZE);
    MarginLayoutParams layoutParams = new MarginLayoutParams(size, size);
    layoutParams.topMargin = dpToPx(context, BUTTON_MARGIN_TOP);
    button.setLayoutParams(layoutParams);
    return button;
  }

  /**
   * @param showCloseButton If true close button is show.
   */
  void setShowCloseButton(boolean showCloseButton) {
    getChildAt(0).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
  }

  View getCloseButton() {
    return getChildAt(0);
  }

  /**
   * Built from the layout params, not from measurement, so it works before any layout pass and
   * ignores visibility; the 32dp size plus 40dp top margin give 72dp in pixels.
   */
  int getCloseAreaHeight() {
    MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(0).getLayoutParams();
    return layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
  }

  int getMeasureCloseAreaHeight() {
    return mCloseAreaHeight;
  }

  boolean isInBounds(Window window, MotionEvent event) {
    int x = (int) event.getX(), y = (int) event.getY();
    int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
    View decorView = window.getDecorView();
    int heightClose = getMeasureCloseAreaHeight();
    // Example: with decor height 1000, strip 144 and slop 16, y is accepted from 840 to 1016, and
    // x from -16 to the width plus 16.
    return (x >= -slop
        && x <= decorView.getWidth() + slop
        && y >= (decorView.getHeight() - heightClose) - slop
        && y <= decorView.getHeight() + slop);
  }

  @Override
  protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
    throw new RuntimeException("not support");
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    throw new RuntimeException("not support");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = 0, height = 0, closeAreaHeight = 0;

    View button = getChildAt(0);
    View content = ((ViewGroup) getParent()).getChildAt(0);
    if (button.getVisibility() != GONE) {
      measureChildWithMargins(button, widthMeasureSpec, 0, heightMeasureSpec, 0);

      if (content != this) {
        MarginLayoutParams buttonMlp = (MarginLayoutParams) button.getLayoutParams();
        // A 64px button with an 80px top margin gives a 144px strip; the width copies whatever the
        // content already measured, so the content must be measured before this view.
        closeAreaHeight = button.getMeasuredHeight() + buttonMlp.topMargin + buttonMlp.bottomMargin;
        width = content.getMeasuredWidth();
        height = content.getMeasuredHeight() + closeAreaHeight;
      } else {
        width = 0;
        height = 0;
      }
    }

    // keep room for the close area below a match_parent content view
    if (content != this) {
      ViewGroup.LayoutParams contentLp = content.getLayoutParams();
      if (contentLp instanceof MarginLayoutParams && contentLp.height == -1) {
        MarginLayoutParams mlp = (MarginLayoutParams) contentLp;
        // Removing the previous strip before adding the new one keeps exactly one strip in the
        // margin across repeated passes, for example going from 144 to 0 when the button is
        // hidden.
        mlp.bottomMargin -= mCloseAreaHeight;
        mlp.bottomMargin += closeAreaHeight;
      }
    }

    mCloseAreaHeight = closeAreaHeight;
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    View button = getChildAt(0);

    if (button.getVisibility() != GONE) {
      MarginLayoutParams buttonMlp = (MarginLayoutParams) button.getLayoutParams();
      int width = button.getMeasuredWidth();
      int height = button.getMeasuredHeight();

      // Centres the button horizontally and rests its bottom margin on this view's bottom edge: a
      // 600px wide view and a 64px button give left 268.
      int left = (r - l - width) / 2;
      int top = (b - t) - height - buttonMlp.bottomMargin;
      button.layout(left, top, left + width, top + height);
      forceLayout();
    }
  }
}
