/*
 * Makes a view's layout height follow the bottom edge of the window's visible display frame, so
 * the view shrinks when that frame shrinks (for example when a soft keyboard opens) and grows back
 * when it closes. A global layout listener on the view drives each check. The height is rewritten
 * only when the measured bottom changes.
 */
package com.selritia.virtualcharacter.webView;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497Workaround {

    // Keeps the given view's height in step with the bottom of the visible display frame.

    public static void assistActivity(View content) {
        // The new instance is not stored here; after construction it stays reachable only through
        // the listener added to the view's tree observer.
        new AndroidBug5497Workaround(content);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass resizes the view unless the visible bottom is itself
     * 0.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(View content) {
        if(content != null){
            mChildOfContent = content;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            // The listener changes this same LayoutParams object in place, and requestLayout makes
            // the new height take effect.
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Comparing with the last applied value keeps requestLayout, which triggers another layout
        // pass, from running on every pass once the height has settled.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Takes the bottom coordinate rather than the frame height, so the area above the frame's
        // top still counts. With a 2400px screen and a 900px keyboard, bottom is 1500 and the view
        // becomes 1500px tall.
        return (r.bottom);
    }
}
