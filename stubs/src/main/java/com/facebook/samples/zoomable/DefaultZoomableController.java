// Stand-in for the Fresco zoomable sample (not published): keeps the zoom/pan transform of a
// drawee view; one or more fingers pan, a pinch zooms between 1x and the max scale factor, and the
// image is kept covering the view (or centred where it is smaller).
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class DefaultZoomableController {
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;

    public interface Listener {
        void onTransformChanged(Matrix transform);
    }

    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mTransform = new Matrix();
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private final float[] mValues = new float[9];
    private float mMaxScaleFactor = 2.0f;
    private float mLastFocusX;
    private float mLastFocusY;
    private Listener mListener;

    /**
     * Built from a Context around Android's ScaleGestureDetector, where the Fresco sample is made
     * through newInstance() over its own TransformGestureDetector.
     */
    public DefaultZoomableController(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The lower bound is a fixed 1x here, where the Fresco sample clamps to a minimum
                // scale factor that setMinScaleFactor changes.
                float target = Math.max(1.0f, Math.min(mMaxScaleFactor, scale * detector.getScaleFactor()));
                mTransform.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                limitTranslation(mTransform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);
                notifyListener();
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    public RectF getViewBounds() {
        return new RectF(mViewBounds);
    }

    public boolean isIdentity() {
        return mTransform.isIdentity();
    }

    public void reset() {
        mTransform.reset();
        notifyListener();
    }

    /** A copy of the current transform. */
    public Matrix getTransform() {
        return new Matrix(mTransform);
    }

    public void setTransform(Matrix transform) {
        mTransform.set(transform);
        notifyListener();
    }

    public RectF getTransformedImageBounds() {
        RectF bounds = new RectF(mImageBounds);
        mTransform.mapRect(bounds);
        return bounds;
    }

    /**
     * Moves the transformed image back over the view bounds on the flagged axes, centring it where
     * it is smaller than the view; LIMIT_SCALE also brings the scale back into range. Returns
     * whether the matrix changed.
     */
    public boolean limitTranslation(Matrix transform, int limitFlags) {
        boolean changed = false;
        if ((limitFlags & LIMIT_SCALE) != 0) {
            transform.getValues(mValues);
            float scale = mValues[Matrix.MSCALE_X];
            float target = Math.max(1.0f, Math.min(mMaxScaleFactor, scale));
            if (target != scale) {
                transform.postScale(target / scale, target / scale, mViewBounds.centerX(), mViewBounds.centerY());
                changed = true;
            }
        }
        RectF bounds = new RectF(mImageBounds);
        transform.mapRect(bounds);
        float dx = (limitFlags & LIMIT_TRANSLATION_X) != 0 ? offset(bounds.left, bounds.right, mViewBounds.left, mViewBounds.right) : 0;
        float dy = (limitFlags & LIMIT_TRANSLATION_Y) != 0 ? offset(bounds.top, bounds.bottom, mViewBounds.top, mViewBounds.bottom) : 0;
        if (dx != 0 || dy != 0) {
            transform.postTranslate(dx, dy);
            changed = true;
        }
        return changed;
    }

    private static float offset(float imageStart, float imageEnd, float limitStart, float limitEnd) {
        if (imageEnd - imageStart < limitEnd - limitStart) {
            return (limitStart + limitEnd - imageStart - imageEnd) / 2;
        }
        if (imageStart > limitStart) {
            return limitStart - imageStart;
        }
        return imageEnd < limitEnd ? limitEnd - imageEnd : 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // the focus is the centre of the fingers that stay down
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = count > 0 ? sumX / count : 0;
        float focusY = count > 0 ? sumY / count : 0;
        // A pinch in progress blocks panning here, whereas the Fresco sample's transform gesture
        // detector pans and zooms within the same gesture.
        if (action == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress()) {
            mTransform.postTranslate(focusX - mLastFocusX, focusY - mLastFocusY);
            limitTranslation(mTransform, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);
            notifyListener();
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    private float getScale() {
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onTransformChanged(getTransform());
        }
    }
}
