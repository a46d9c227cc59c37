/*
 * Decides whether a multi-window (split-screen) activity needs black-border handling, based on
 * where its window sits on the physical screen. The first method checks at once and returns the
 * answer. The second waits for the next pre-draw pass, checks once, and reports through the static
 * mMultiWindowListener. Both do nothing outside multi-window mode.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.ntunisdk.modules.ngwebviewgeneral.callback.MultiWindowListener;
import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;

public class MultiWindowModeAdapterUtil {
    private static final String TAG = "NgWebView ModelAdapterUtil";

    /**
     * Static callback read by the pre-draw check; when it is null, that check still runs but
     * notifies nothing.
     */
    public static MultiWindowListener mMultiWindowListener;

    /**
     * 判断多窗口模式下是否需要处理分屏黑边
     *
     * @param isReverseOpen      多窗口是否逆屏幕方向打开, true：是，false：否
     * @return true：处理分屏黑边，false：无需处理
     */
    public static boolean isCloseBlackBorderOfMultiWindow(Activity activity, boolean isReverseOpen) {
        // Outside multi-window mode the answer is always false.
        if (activity.isInMultiWindowMode()) {
            int[] location = new int[2];
            activity.getWindow().getDecorView().getRootView().getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            NgWebviewLog.i(TAG, "viewX: " + viewX);
            NgWebviewLog.i(TAG, "viewY: " + viewY);

            //使用屏幕真实尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics give the full physical screen size, not the size of this split window,
            // so the quarter thresholds below refer to the whole screen.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            NgWebviewLog.i(TAG, "isReverseOpen: " + isReverseOpen);
            NgWebviewLog.i(TAG, "screenHeight: " + screenHeight);
            NgWebviewLog.i(TAG, "screenWidth: " + screenWidth);

            //此处为了适配上下分屏、左右分屏，对启动位置做了区分
            if (isReverseOpen) {
                // Landscape screens split side by side and are judged on the x position; portrait
                // screens split top and bottom and are judged on y. For a 2400x1080 screen the
                // threshold is 600: with isReverseOpen a window at x 0 returns true, without it a
                // window at x 1200 returns true. A window exactly at the threshold returns false
                // in both modes.
                if (screenHeight < screenWidth) {
                    if (viewX < screenWidth / 4) {
                        return true;
                    }
                } else {
                    if (viewY < screenHeight / 4) {
                        return true;
                    }
                }
            } else {
                if (screenHeight < screenWidth) {
                    if (viewX > screenWidth / 4) {
                        return true;
                    }
                } else {
                    if (viewY > screenHeight / 4) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断多窗口模式下是否需要处理分屏黑边
     * 在绘制前的回调中判断，需要处理时通知 mMultiWindowListener
     *
     * @param isReverseOpen      多窗口是否逆屏幕方向打开, true：是，false：否
     */
    public static void isCloseBlackBorderOfMultiWindow2(Activity activity, boolean isReverseOpen) {
        // Measuring inside onPreDraw gives the window position after layout, which an immediate
        // check may not yet have.
        if (activity.isInMultiWindowMode()) {
            View decorView = activity.getWindow().getDecorView();
            int[] locationOnScreen = new int[2];
            decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The location array is captured once and overwritten each time the callback
                    // runs.
                    decorView.getRootView().getLocationOnScreen(locationOnScreen);
                    int viewX = locationOnScreen[0];
                    int viewY = locationOnScreen[1];
                    NgWebviewLog.i(MultiWindowModeAdapterUtil.TAG, "viewX: " + viewX);
                    NgWebviewLog.i(MultiWindowModeAdapterUtil.TAG, "viewY: " + viewY);

                    //使用屏幕真实尺寸
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                    int screenHeight = metrics.heightPixels;
                    int screenWidth = metrics.widthPixels;
                    NgWebviewLog.i(MultiWindowModeAdapterUtil.TAG, "isReverseOpen: " + isReverseOpen);
                    NgWebviewLog.i(MultiWindowModeAdapterUtil.TAG, "screenHeight: " + screenHeight);
                    NgWebviewLog.i(MultiWindowModeAdapterUtil.TAG, "screenWidth: " + screenWidth);

                    //此处为了适配上下分屏、左右分屏，对启动位置做了区分
                    if (isReverseOpen && mMultiWindowListener != null) {
                        if (screenHeight < screenWidth) {
                            if (viewX < screenWidth / 4) {
                                mMultiWindowListener.handleMultiWindow();
                            }
                        } else {
                            if (viewY < screenHeight / 4) {
                                mMultiWindowListener.handleMultiWindow();
                            }
                        }
                    } else if (mMultiWindowListener != null) {
                        if (screenHeight < screenWidth) {
                            if (viewX > screenWidth / 4) {
                                mMultiWindowListener.handleMultiWindow();
                            }
                        } else {
                            if (viewY > screenHeight / 4) {
                                mMultiWindowListener.handleMultiWindow();
                            }
                        }
                    }
                    // The listener removes itself after the first pass, so the check runs once per
                    // call; returning true lets the frame draw.
                    decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }
}
