/*
 * Pops up a small menu with two share choices beside an anchor view and dims the activity window
 * while it is open. show() lowers the window alpha and places the popup by the anchor. It also
 * wires both entries so each runs the caller's listener and then hides the menu. The dismiss
 * listener set in the constructor restores full alpha however the popup closes.
 */
package com.netease.yunxin.kit.chatkit.ui.view.popmenu;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.databinding.PopupShareSelectBinding;
import com.netease.yunxin.kit.common.utils.SizeUtils;

public class SharePopMenu {
  private static final String TAG = "SharePopMenu";
  private final PopupWindow popupWindow;
  private final PopupShareSelectBinding layoutBinding;

  public SharePopMenu(final Activity activity) {
    this.layoutBinding = PopupShareSelectBinding.inflate(LayoutInflater.from(activity));
    // The popup is created not focusable; setOutsideTouchable below still lets a tap outside
    // dismiss it.
    popupWindow = new PopupWindow(layoutBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);

    // Runs on every dismissal, whether from an entry tap, an outside tap or hide(), so the dimming
    // set in show() is undone.
    popupWindow.setOnDismissListener(
        () -> {
          WindowManager.LayoutParams params = activity.getWindow().getAttributes();
          params.alpha = 1f;
          activity.getWindow().setAttributes(params);
        });
  }

  public void show(Activity activity, @NonNull View view,
                      View.OnClickListener characterShareListener,
                      View.OnClickListener msgShareListener) {
    Log.d(TAG, "show message");
    if (activity == null) {
      return;
    }

    // Alpha 0.7 dims the activity window while the popup is shown.
    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    params.alpha = 0.7f;
    activity.getWindow().setAttributes(params);

    showWindow(view);

    // Both click listeners are set again on each show, replacing the earlier ones; the listener
    // arguments are called without a null check.
    layoutBinding.tvCharacterShare.setOnClickListener(v -> {
      characterShareListener.onClick(v);
      hide();
    });

    layoutBinding.tvMsgShare.setOnClickListener(v -> {
      msgShareListener.onClick(v);
      hide();
    });
  }

  private void showWindow(@NonNull View view) {
    // 计算显示位置
    int[] location = new int[2];
    view.getLocationOnScreen(location);

    // 显示当前的pop
    if (popupWindow != null) {
      // 测量view的宽度
      popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      int viewWidth = popupWindow.getContentView().getMeasuredWidth();

      // The popup's right edge sits 36dp right of the anchor's left edge and its top 30dp below
      // the anchor's top. For example, with an anchor at (500, 800), a 300px-wide menu and density
      // 2: x = 500 - 300 + 72 = 272 and y = 800 + 60 = 860.
      int xPos = location[0] - viewWidth + SizeUtils.dp2px(36);
      int yPos = location[1] + SizeUtils.dp2px(30);

      popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
    }
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void hide() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
}
