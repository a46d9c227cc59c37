/*
 * Shows an enlarged preview of one emoji, with its text and drawable from EmojiManager, in a
 * non-focusable PopupWindow placed just above the pressed cell. show fills the content and
 * positions the window, while hide and isShowing let the picker close it.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selritia.virtualcharacter.vchar_common.databinding.EmojiPopLayoutBinding;

/**
 * @description 长按弹出表情放大的弹窗
 */

public class EmojiPopMenu {
    private static final String TAG = "EmojiPopMenu";
    private final PopupWindow popupWindow;
    private final EmojiPopLayoutBinding layoutBinding;

    public EmojiPopMenu(Context context) {
        this.layoutBinding = EmojiPopLayoutBinding.inflate(LayoutInflater.from(context));
        // The final false makes the popup non-focusable, so it does not take focus from the
        // current window.
        this.popupWindow = new PopupWindow(layoutBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true); // 设置为可以触摸
        popupWindow.setOutsideTouchable(true); // 设置外部点击关闭弹窗
    }

    public void show(View anchor, String emoji) {
        Log.d(TAG, "show message");
        layoutBinding.tvEmoji.setText(EmojiManager.getText(emoji));
        layoutBinding.ivEmoji.setImageDrawable(EmojiManager.getDrawable
                (popupWindow.getContentView().getContext(), emoji));
        showWindow(anchor);
    }

    private void showWindow(View clickView) {
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        if (popupWindow != null) {
            // Measuring with unspecified specs gives the content's natural size before the window
            // is shown, which the position needs.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = popupWindow.getContentView().getMeasuredHeight();
            int totalWidth = popupWindow.getContentView().getMeasuredWidth();
            // Centres the popup over the anchor and places it 20 px above it; for example, an
            // anchor at (300,900) that is 80 wide, with a 120x150 popup, gives x = 300-60+40 = 280
            // and y = 900-150-20 = 730.
            int popUpWindowX = (location[0] - totalWidth / 2 + clickView.getWidth() / 2);
            int popUpWindowY = location[1] - totalHeight - 20;
            popupWindow.showAtLocation(clickView, 0, popUpWindowX, popUpWindowY);

        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    // 隐藏 PopupWindow 窗口的方法
    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
