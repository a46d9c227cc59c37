// Stand-in for the maker's UniSDK (not served): the display cutout of an activity's window, read from
// its insets (none before Android 9 or before the window is attached).
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class CutoutUtil {
    private CutoutUtil() {
    }

    public static void initUtil(Activity activity, SingleScreenFoldingUtil.OnInitFinishLister listener) {
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    public static boolean hasCutout(Activity activity) {
        return getCutout(activity) != null;
    }

    /** Width and height of the union of the cutout areas; 0, 0 without a cutout. */
    public static int[] getCutoutWidthHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        Rect union = new Rect();
        if (cutout != null) {
            for (Rect rect : cutout.getBoundingRects()) {
                union.union(rect);
            }
        }
        return new int[]{union.width(), union.height()};
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < 28 || activity == null || activity.getWindow() == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
