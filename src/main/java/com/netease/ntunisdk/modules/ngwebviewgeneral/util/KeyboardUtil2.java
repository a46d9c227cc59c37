/*
 * Handles soft-keyboard show and hide for the floating-window WebView of NgWebviewProxy2.
 * assistActivity stores the root view, WebView and full-screen settings in static fields, then
 * creates an instance. That instance registers a global-layout listener on the root view. Each
 * layout pass measures the visible height, sets the WebView height through setWebViewHeight and
 * calls up() or down() on its listener. The view state is static, so a later assistActivity call
 * replaces the views that every earlier instance's listener reads.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.floatview.NgWebviewProxy2;

/**
 * 专门用于NgWebviewProxy2悬浮窗模式下的键盘弹出问题处理
 */
public class KeyboardUtil2 {
    private static final String TAG = "KeyboardUtil";
    /**
     * Static state set by assistActivity and shared by all instances; setWebViewHeight reads it on
     * every layout pass.
     */
    private static boolean mIsFullScreen;
    private static int mFullScreenHeight;
    private static FrameLayout mUniWvRootView;
    private static WebView mUniWv;
    private NgWebviewProxy2.KeyboardListener mKeyboardListener;
    private int usableHeightPrevious;

    /**
     * Entry point: static fields must be assigned before the constructor runs, because the
     * constructor reads mUniWvRootView to register its listener.
     */
    public static void assistActivity(FrameLayout uniWvRootView, WebView uniWv, boolean isFullScreen, int fullScreenHeight,
                                      NgWebviewProxy2.KeyboardListener keyboardListener) {
        mUniWv = uniWv;
        mUniWvRootView = uniWvRootView;
        mIsFullScreen = isFullScreen;
        mFullScreenHeight = fullScreenHeight;
        new KeyboardUtil2(keyboardListener);
    }

    /**
     * Private so instances are only created through assistActivity. The listener added here keeps
     * the instance reachable from the root view's observer.
     */
    private KeyboardUtil2(NgWebviewProxy2.KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
        mUniWvRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * Logs the visible height on every pass, but resizes only when it differs from the last
     * handled value, which starts at 0.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        NgWebviewLog.d(TAG, "usableHeightNow: " + usableHeightNow);
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mUniWvRootView.getRootView().getHeight();
            NgWebviewLog.d(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            NgWebviewLog.d(TAG, "heightDifference: " + heightDifference);
            //键盘弹起
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Keyboard counts as shown when more than a quarter of the root height is hidden;
                // e.g. root 2000 and visible 1200 give 800 > 500, so the height becomes 2000 - 800
                // = 1200.
                setWebViewHeight(usableHeightSansKeyboard - heightDifference, false);
                mKeyboardListener.up();
            } else {
                //键盘收起
                setWebViewHeight(usableHeightNow, true);
                mKeyboardListener.down();
            }
            // Re-lays out the floating root and records the handled height so identical later
            // passes are skipped.
            mUniWvRootView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mUniWvRootView.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which drops while the keyboard covers part of it.
        return (r.bottom - r.top);
    }

    private void setWebViewHeight(int newHeight, boolean isHandleFullScreen) {
        NgWebviewLog.d(TAG, "setWebViewHeight...");
        NgWebviewLog.d(TAG, "Device Model： " + Build.MODEL);
        NgWebviewLog.d(TAG, "mFullScreenHeight： " + mFullScreenHeight);
        NgWebviewLog.d(TAG, "mIsFullScreen： " + mIsFullScreen);
        NgWebviewLog.d(TAG, "newHeight： " + newHeight);
        ViewGroup.LayoutParams l = mUniWv.getLayoutParams();
        // On hide the WebView goes back to MATCH_PARENT; on show it gets the computed pixel
        // height.
        if (isHandleFullScreen) {
            l.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            //全屏时特定机型上，新高度超过全屏高度的80%则按全屏高度处理
            if (mIsFullScreen && "24018RPACC".equals(Build.MODEL)) {
                // Full-screen mode on that one model only: heights above 80% of mFullScreenHeight
                // snap to the full height, e.g. limit 1600 for 2000, so 1700 becomes 2000.
                if (newHeight > mFullScreenHeight * 0.8) {
                    l.height = mFullScreenHeight;
                } else {
                    l.height = newHeight;
                }
            } else {
                l.height = newHeight;
            }
        }
        mUniWv.setLayoutParams(l);
        mUniWv.requestLayout();
    }
}
