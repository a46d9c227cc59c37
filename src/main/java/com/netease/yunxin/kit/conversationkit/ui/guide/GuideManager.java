/*
 * Darkens the whole activity window, leaving a clear hole over one target view, by adding a
 * full-size GuideView to the window's decor view. showGuide stores the decor view and the overlay
 * in fields so hideGuide can later remove that same overlay. hideGuide does nothing if no overlay
 * is held.
 */
package com.netease.yunxin.kit.conversationkit.ui.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * the manager of guide view.
 *
 */
@SuppressWarnings("all")
public class GuideManager {
  private GuideView guideView;
  private ViewGroup decorView;

  /** show guide view */
  public void showGuide(Fragment fragment, View targetView, View.OnClickListener listener) {
    Activity activity = fragment.getActivity();
    // Returns without changing any field when the fragment has no activity or the target is null.
    if (activity == null || targetView == null) {
      return;
    }
    decorView = (ViewGroup) activity.getWindow().getDecorView();
    guideView = new GuideView(activity);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    int[] location = new int[2];
    targetView.getLocationInWindow(location);
    guideView.setTargetView(targetView);
    guideView.setOnTargetClickListener(listener);
    // Adding the overlay attaches it, and GuideView then adds its animation and tips image to the
    // same decor view.
    decorView.addView(guideView, layoutParams);
  }

  /** hide guide view */
  public void hideGuide() {
    if (decorView != null && guideView != null) {
      decorView.removeView(guideView);
      // Clearing the overlay makes repeated hide calls do nothing until the next showGuide.
      guideView = null;
    }
  }
}
