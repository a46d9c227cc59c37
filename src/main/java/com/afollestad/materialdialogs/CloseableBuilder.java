package com.afollestad.materialdialogs;

/**
 * @see AppCompatCloseableDialog
 */
public class CloseableBuilder<T extends CloseableBuilder<T>> {
  protected boolean showCloseBtn;

  public CloseableBuilder(boolean showCloseBtn) {
    this.showCloseBtn = showCloseBtn;
  }

  /** @return Show close icon if true */
  public boolean isShowCloseIcon() {
    return showCloseBtn;
  }

  /**
   * Set this to true if you want to show close icon (cross).
   *
   * @param closeBtn If true show close icon
   */
  public T showCloseIcon(boolean closeBtn) {
    this.showCloseBtn = closeBtn;
    // Unchecked cast: T must be the subclass's own type, so chained calls keep returning that
    // subclass.
    return (T) this;
  }
}
