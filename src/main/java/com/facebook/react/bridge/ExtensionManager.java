/*
 * Lets outside code install one TextMeasureCompat hook that can return a text measurement for a
 * Spannable at a given width and Yoga width mode; getCompatResult returns null when no hook is
 * installed.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.text.Spannable;

import com.facebook.yoga.YogaMeasureMode;

public class ExtensionManager {
    public interface TextMeasureCompat {
        Float getCompatResult(Context context, Spannable spanned, float width, YogaMeasureMode widthMode);
    }
    /**
     * A single static slot: each setTextMeasureCompat call replaces the previous hook, and passing
     * null removes it.
     */
    private static TextMeasureCompat textMeasureCompat = null;
    public static void setTextMeasureCompat(TextMeasureCompat item) {
        textMeasureCompat = item;
    }

    public static Float getCompatResult(Context context, Spannable spanned, float width, YogaMeasureMode widthMode) {
        if (textMeasureCompat != null) {
            return textMeasureCompat.getCompatResult(context, spanned, width, widthMode);
        }
        return null;
    }
}
