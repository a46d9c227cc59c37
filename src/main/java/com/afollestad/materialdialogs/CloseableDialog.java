/*
 * Gives a framework dialog a cross close button below its content: each setContentView override
 * sets the content and then appends a DialogCloseLayout that shows or hides the button according
 * to mShowCloseButton. Because the layout exists only after setContentView, the getters and a
 * changing setShowCloseButton depend on that call. Button clicks reach onClose, which calls
 * cancel() unless overridden, and onTouchEvent turns an ACTION_UP in the bottom close strip into
 * ACTION_OUTSIDE.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog with an ability to show cross close icon at the bottom.
 */
public class CloseableDialog extends Dialog implements Closeable {
  private DialogCloseLayout mDialogCloseLayout;
  /**
   * Protected so subclasses can read the requested visibility; the constructors that omit it
   * default it to true.
   */
  protected boolean mShowCloseButton;

  public CloseableDialog(Context context) {
    this(context, true);
  }

  public CloseableDialog(Context context, boolean showCloseButton) {
    super(context);
    mShowCloseButton = showCloseButton;
  }

  public CloseableDialog(Context context, int theme) {
    this(context, theme, true);
  }

  public CloseableDialog(Context context, int theme, boolean showCloseButton) {
    super(context, theme);
    mShowCloseButton = showCloseButton;
  }

  protected CloseableDialog(
      Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    this(context, cancelable, cancelListener, true);
  }

  protected CloseableDialog(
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
   * The new layout gets the current flag before it is added, and its button click is routed to
   * onClose so subclasses can replace the default cancel.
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
    // The close layout is touched only when the value changes, so passing the current value does
    // nothing before setContentView.
    if (mShowCloseButton != showCloseButton) {
      mShowCloseButton = showCloseButton;
      mDialogCloseLayout.setShowCloseButton(mShowCloseButton);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // isInBounds uses the strip height from the last measure pass, so a hidden button gives a
    // zero-height strip and only the slop band at the bottom edge still matches.
    if (event.getAction() == MotionEvent.ACTION_UP
        && mDialogCloseLayout.isInBounds(getWindow(), event)) {
      event.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    return super.onTouchEvent(event);
  }
}
