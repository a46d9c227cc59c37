package com.afollestad.materialdialogs;

import android.view.View;

/**
 * @see AppCompatCloseableDialog
 * @see CloseableDialog
 */
public interface Closeable {

  /**
   * @return close button view.
   */
  View getCloseButton();

  /**
   * We need to know this the area because we intercept touch event for something inside this area.
   * @return heigth of the close area.
   */
  int getCloseAreaHeight();

  /**
   * @param showCloseButton If true close button is show.
   */
  void setShowCloseButton(boolean showCloseButton);
}
