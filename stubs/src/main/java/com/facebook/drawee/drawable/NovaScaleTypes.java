// Stand-in for the maker's Fresco fork member ScalingUtils.ScaleType.FIT_CENTER_OR_X (not
// published): fits the image centred inside the bounds, but an image relatively taller than the
// bounds is fitted to their width and starts at their top, so it fills the width and scrolls.
package com.facebook.drawee.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class NovaScaleTypes {
    public static final ScalingUtils.ScaleType FIT_CENTER_OR_X = new ScalingUtils.AbstractScaleType() {
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                     float focusX, float focusY, float scaleX, float scaleY) {
            float scale = Math.min(scaleX, scaleY);
            float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
            float dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
            if (scaleY < scaleX) {
                scale = scaleX;
                dx = parentRect.left;
                dy = parentRect.top;
            }
            outTransform.setScale(scale, scale);
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

        @Override
        public String toString() {
            return "fit_center_or_x";
        }
    };

    private NovaScaleTypes() {
    }
}
