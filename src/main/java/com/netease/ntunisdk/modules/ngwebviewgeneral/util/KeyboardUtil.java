/*
 * Tracks soft-keyboard visibility for an activity's content view and resizes the WebView to fit
 * the visible area. The constructor registers a global-layout listener on the first child of
 * android.R.id.content, and each layout pass calls possiblyResizeChildOfContent. That method
 * compares the visible window height with the root view height, sets the WebView height through
 * setWebViewHeight, and calls up() or down() on the listener. The owner must call destroy() to
 * unregister the listener and drop the view references.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity.NgWebviewActivity;

public class KeyboardUtil {
    private static final String TAG = "KeyboardUtil";
    private WebView mUniWv;
    private boolean mIsFullScreen;
    private int mFullScreenHeight;
    private NgWebviewActivity.KeyboardListener mKeyboardListener;
    /**
     * First child of the activity's content FrameLayout; its visible display frame and root view
     * supply both heights used for keyboard detection.
     */
    private View mChildOfContent;
    /**
     * Last visible height that was handled; it starts at 0, so the first layout pass with a
     * non-zero visible height always runs the resize logic.
     */
    private int usableHeightPrevious;
    /**
     * Observer kept so destroy() can remove the listener from the same observer it was added to
     * while that observer is alive.
     */
    private ViewTreeObserver mViewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private KeyboardUtil keyboardUtil;

    public KeyboardUtil(Activity activity, WebView uniWv, boolean isFullScreen, int fullScreenHeight, NgWebviewActivity.KeyboardListener keyboardListener) {
        mUniWv = uniWv;
        mIsFullScreen = isFullScreen;
        mFullScreenHeight = fullScreenHeight;
        mKeyboardListener = keyboardListener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content FrameLayout must already have a child when the constructor runs, or the
        // observer lookup below fails on null.
        mChildOfContent = content.getChildAt(0);
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };
        mViewTreeObserver = mChildOfContent.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(mLayoutListener);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Returns early when the visible height has not changed, so repeated layout passes do not
        // resize the WebView or fire up()/down() again.
        if (usableHeightNow != usableHeightPrevious) {
            NgWebviewLog.d(TAG, "usableHeightNow: " + usableHeightNow);
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            NgWebviewLog.d(TAG, "heightDifference: " + heightDifference);
            NgWebviewLog.d(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard);
            //键盘弹起
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Keyboard counts as shown when more than a quarter of the root height is hidden;
                // e.g. root 2400 and visible 1400 give a difference of 1000, above 600, so the
                // WebView gets 2400 - 1000 = 1400. Visible 2300 gives 100, so it counts as hidden.
                setWebViewHeight(usableHeightSansKeyboard - heightDifference, false);
                mKeyboardListener.up();
            } else {
                //键盘收起
                setWebViewHeight(usableHeightNow, true);
                mKeyboardListener.down();
            }
            // Re-lays out the content child after the WebView's layout params change; the new
            // height is then recorded so the next pass only reacts to a further change.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Visible height is the window's visible frame height, which shrinks when the keyboard
        // covers part of the window.
        return (r.bottom - r.top);
    }

    private void setWebViewHeight(int newHeight, boolean isHandleFullScreen) {
        NgWebviewLog.d(TAG, "setWebViewHeight...");
        NgWebviewLog.d(TAG, "Device Model： " + Build.MODEL);
        NgWebviewLog.d(TAG, "mFullScreenHeight： " + mFullScreenHeight);
        NgWebviewLog.d(TAG, "mIsFullScreen： " + mIsFullScreen);
        NgWebviewLog.d(TAG, "newHeight： " + newHeight);
        ViewGroup.LayoutParams l = mUniWv.getLayoutParams();
        // On hide, MATCH_PARENT lets the WebView fill its parent again instead of keeping a fixed
        // pixel height.
        if (isHandleFullScreen) {
            l.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            //全屏时特定机型上，新高度超过全屏高度的80%则按全屏高度处理
            if (mIsFullScreen && "24018RPACC".equals(Build.MODEL)) {
                // Only for full-screen mode on the one model named above: with mFullScreenHeight
                // 2400 the limit is 1920, so a new height of 2000 becomes 2400, while 1400 stays
                // 1400.
                if (newHeight > mFullScreenHeight * 0.8) {
                    l.height = mFullScreenHeight;
                } else {
                    l.height = newHeight;
                }
            } else {
                l.height = newHeight;
            }
        }
        // Writing the params back and requesting layout applies the changed height.
        mUniWv.setLayoutParams(l);
        mUniWv.requestLayout();
    }

    public void destroy() {
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
        } else if (mChildOfContent != null) {
            // The listener was merged into the view's current observer when the view was attached.
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        // References are cleared after the listener is removed, so this instance must not be used
        // again.
        mKeyboardListener = null;
        mChildOfContent = null;
        mUniWv = null;
    }
}
