/*
 * Wraps an AppCompat dialog so that each setContentView call appends a DialogCloseLayout with a
 * cross button below the content. The close layout is created only inside setContentView, so
 * getCloseButton, getCloseAreaHeight and a changing setShowCloseButton need the content to be set
 * first. A click on the button goes through onClose, which cancels by default. An ACTION_UP
 * landing in the close strip at the bottom of the window is relabeled ACTION_OUTSIDE before the
 * base touch handling sees it.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog with an ability to show cross close icon at the bottom.
 */
public class AppCompatCloseableDialog extends AppCompatDialog implements Closeable {
  private DialogCloseLayout mDialogCloseLayout;
  /**
   * Requested button visibility; the constructors that omit it pass true.
   */
  private boolean mShowCloseButton;

  public AppCompatCloseableDialog(Context context) {
    this(context, true);
  }

  public AppCompatCloseableDialog(Context context, boolean showCloseButton) {
    super(context);
    mShowCloseButton = showCloseButton;
  }

  public AppCompatCloseableDialog(Context context, int theme) {
    this(context, theme, true);
  }

  public AppCompatCloseableDialog(Context context, int theme, boolean showCloseButton) {
    super(context, theme);
    mShowCloseButton = showCloseButton;
  }

  protected AppCompatCloseableDialog(
      Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    this(context, cancelable, cancelListener, true);
  }

  protected AppCompatCloseableDialog(
      Context context,
      boolean cancelable,
      DialogInterface.OnCancelListener cancelListener,
      boolean showCloseButton) {
    super(context, cancelable, cancelListener);
    mShowCloseButton = showCloseButton;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    addCloseButton();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    addCloseButton();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    addCloseButton();
  }

  /**
   * Runs after super.setContentView, so the close layout is added after the content view and
   * DialogCloseLayout.onMeasure can read the content as the container's first child.
   */
  private void addCloseButton() {
    mDialogCloseLayout = new DialogCloseLayout(getContext());
    mDialogCloseLayout.setShowCloseButton(mShowCloseButton);
    addContentView(mDialogCloseLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

    mDialogCloseLayout
        .getCloseButton()
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onClose();
              }
            });
  }

  @Override
  public View getCloseButton() {
    return mDialogCloseLayout.getCloseButton();
  }

  @Override
  public int getCloseAreaHeight() {
    return mDialogCloseLayout.getCloseAreaHeight();
  }

  /**
   * Close dialog. Initiated by clicking on the {@link #getCloseButton()}
   */
  protected void onClose() {
    cancel();
  }

  /** @param showCloseButton If true close button is show. */
  @Override
  public void setShowCloseButton(boolean showCloseButton) {
    // Forwards only a changed value, so passing the current value works even before the close
    // layout exists.
    if (mShowCloseButton != showCloseButton) {
      mShowCloseButton = showCloseButton;
      mDialogCloseLayout.setShowCloseButton(mShowCloseButton);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP
        && mDialogCloseLayout.isInBounds(getWindow(), event)) {
      // A release inside the close strip is handed on as a touch outside, so the base dialog's
      // touch-outside handling, such as cancel-on-touch-outside, applies to it.
      event.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    return super.onTouchEvent(event);
  }
}
