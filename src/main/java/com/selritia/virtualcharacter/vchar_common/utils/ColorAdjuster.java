/*
 * Darkens a colour by capping its HSV value at 0.3 while keeping hue, saturation and alpha; white,
 * for example, becomes gray with channels near 0.3×255 ≈ 76.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.graphics.Color;

public class ColorAdjuster {

    /**
     * 调整颜色的亮度，将色调的明暗度调低，同时保持原始颜色的基本色调
     * @param color 原始颜色
     * @return 调整后的颜色
     */
    public static int adjustBrightness(int color) {
        // 将颜色转换为HSV格式
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // 亮度值超过 0.3 时压到 0.3
        if (hsv[2] > 0.3f) {
            hsv[2] = 0.3f; // 确保亮度不会太亮
        }

        // 将调整后的HSV值转换回颜色
        int adjustedColor = Color.HSVToColor(Color.alpha(color), hsv);

        return adjustedColor;
    }
}
