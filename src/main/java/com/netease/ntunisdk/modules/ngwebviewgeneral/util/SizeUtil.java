/*
 * Converts sizes into pixels: four methods scale a value by the screen dimension divided by a
 * fixed constant, and dpToPx converts density-independent pixels using the display density.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.util;

import android.content.Context;

public class SizeUtil {

    /**
     * Scales height by width / 1080; e.g. width 2160 and height 100 give 200.0.
     */
    public static double getHeightPxOfG10(int width, double height) {
        int screenWidth = width;
        double displayMetricsHeight = 1080d;
        return height * (screenWidth / displayMetricsHeight);
    }

    /**
     * Scales by width / 2340; width 2340 leaves the value unchanged.
     */
    public static double getWidthPxOfG10(int width, double widths) {
        int screenWidth = width;
        double displayMetricsWidth = 2340d;
        return widths * (screenWidth / displayMetricsWidth);
    }

    public static double getHeightPxOfWeiXinDialog(int width, int height, double heightPx) {
        // Uses the shorter side, whatever the orientation, divided by 750.
        int screenWidth = (width > height) ? height : width;
        double displayMetricsHeight = 750d;
        return heightPx * (screenWidth / displayMetricsHeight);
    }

    public static double getWidthPxOfWeiXinDialog(int width, int height, double widthPx) {
        // Uses the longer side divided by 1624.
        int screenWidth = (width > height) ? width : height;
        double displayMetricsWidth = 1624d;
        return widthPx * (screenWidth / displayMetricsWidth);
    }

    /**
     * 单位dp转换为px
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round; e.g. density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
}
