/*
 * A zoomable drawee view that adds fling scrolling and support for a long-image drawable found at
 * the end of the actual image's ForwardingDrawable chain. Bound changes and transform changes are
 * passed on to that drawable, so its view rect and transform follow the view. A GestureDetector
 * turns flings into ViewFlinger animations that move the controller's transform frame by frame. A
 * load requested before layout is held and fired once from onLayout with mViewBounds and the
 * current scale type.
 */
package org.renrevo.android.novaimageloader.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.NovaScaleTypes;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.samples.zoomable.DefaultZoomableController;
import com.facebook.samples.zoomable.ZoomableDraweeView;

import org.renrevo.android.novaimageloader.drawee.drawable.LongImageDrawable;

public class NovaZoomableDraweeView extends ZoomableDraweeView {
    /**
     * Only the latest deferred listener is kept, and it is used once, when
     * mRequestLoadImageAfterLayout is set.
     */
    private LoadImageListener mLoadImageListener;
    private ViewFlinger mViewFlinger;
    private GestureDetector mFlingGestureDetector;
    private boolean mLayout;
    private boolean mRequestLoadImageAfterLayout;
    private boolean mLongImage;

    public NovaZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public NovaZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public NovaZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NovaZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The fling listener reads mViewFlinger only when a fling arrives, so creating the flinger
     * after the detector works. Velocities are negated because the flinger tracks scroll offsets,
     * which grow as the image moves left or up.
     */
    private void init() {
        getHierarchy().setActualImageScaleType(NovaScaleTypes.FIT_CENTER_OR_X);
        ((DefaultZoomableController) getZoomableController()).setMaxScaleFactor(3.0f);
        mFlingGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mViewFlinger.fling((int) -velocityX, (int) -velocityY);
                return true;
            }
        });
        mViewFlinger = new ViewFlinger();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLayout = true;
        // Fires a load queued by loadImageAfterLayout exactly once after layout.
        if(mRequestLoadImageAfterLayout) {
            mRequestLoadImageAfterLayout = false;
            mLoadImageListener.loadImage(mViewBounds, getHierarchy().getActualImageScaleType());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any new finger stops a running fling so the touch takes over the transform. When the
        // fling detector reports an event handled, the superclass does not see it.
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            mViewFlinger.stop();
        }
        return mFlingGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Aborting marks the scroller finished, so an already posted frame returns without
        // touching the controller.
        mViewFlinger.stop();
    }

    @Override
    protected void getLimitBounds(RectF bounds) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void updateZoomableControllerBounds() {
        // Refreshes mViewBounds, records for limitVelocity whether a long image is shown, and
        // gives the drawable its own copy of the bounds. A non-identity transform is reset before
        // the superclass recomputes bounds, so zoom and pan made under the old bounds are dropped.
        getLimitBounds(mViewBounds);
        LongImageDrawable longImageDrawable = getLongImageDrawable();
        mLongImage = longImageDrawable != null;
        if(longImageDrawable != null) {
            longImageDrawable.setViewRect(new RectF(mViewBounds.left, mViewBounds.top, mViewBounds.right, mViewBounds.bottom));
        }

        DefaultZoomableController zoomableController = (DefaultZoomableController) getZoomableController();
        if(!zoomableController.isIdentity()) zoomableController.reset();
        super.updateZoomableControllerBounds();
    }

    @Override
    protected void onTransformChanged(Matrix transform) {
        // Updates the long-image drawable's view transform before the superclass applies the
        // change.
        LongImageDrawable longImageDrawable = getLongImageDrawable();
        if(longImageDrawable != null) {
            longImageDrawable.updateViewTransform(transform);
        }
        super.onTransformChanged(transform);
    }

    /**
     * Loads immediately if already laid out, otherwise defers to onLayout. The listener receives
     * the mViewBounds object itself.
     */
    public void loadImageAfterLayout(LoadImageListener loadImageListener) {
        if(mLayout) {
            loadImageListener.loadImage(mViewBounds, getHierarchy().getActualImageScaleType());
        }else {
            mRequestLoadImageAfterLayout = true;
            mLoadImageListener = loadImageListener;
        }
    }

    /**
     * Unwraps nested ForwardingDrawables and returns the innermost drawable only if it is a
     * LongImageDrawable, otherwise null.
     */
    public LongImageDrawable getLongImageDrawable() { // iterate to the end
        Drawable drawable = getActualImageDrawable();
        while(drawable instanceof ForwardingDrawable) {
            drawable = ((ForwardingDrawable) drawable).getDrawable();
        }
        return (drawable instanceof LongImageDrawable) ? (LongImageDrawable) drawable : null;
    }

    /**
     * Runs a fling in scroll-offset space with an OverScroller, reposting itself each animation
     * frame while the scroller keeps moving.
     */
    private class ViewFlinger implements Runnable {
        private int mLastFlingX;
        private int mLastFlingY;
        private int mMaxVelocity;
        private OverScroller mScroller = new OverScroller(getContext());

        @Override
        public void run() {
            if(mScroller.isFinished()) {
                return;
            }

            boolean positionChanged = mScroller.computeScrollOffset();
            if(positionChanged) {
                final int x = mScroller.getCurrX();
                final int y = mScroller.getCurrY();
                // Offsets are the negated image left and top, so the image moves by last minus
                // current: going from offset 500 to 520 shifts it 20 pixels left.
                int dx = mLastFlingX - x;
                int dy = mLastFlingY - y;

                mLastFlingX = x;
                mLastFlingY = y;

                DefaultZoomableController zoomableController = (DefaultZoomableController) getZoomableController();
                Matrix matrix = zoomableController.getTransform();
                matrix.postTranslate(dx, dy);
                // all limit flags
                zoomableController.limitTranslation(matrix, 7);
                zoomableController.setTransform(matrix);

                ViewCompat.postOnAnimation(NovaZoomableDraweeView.this, this);
            }
        }

        /**
         * On each axis the scroll range runs from 0 to the overhang when the image is larger than
         * the view; otherwise it is pinned at the current offset. For example, an image 3000 wide
         * at left -500 in a 1000-wide view starts at 500 with range 0 to 2000.
         */
        private void fling(int velocityX, int velocityY) {
            DefaultZoomableController zoomableController = (DefaultZoomableController) getZoomableController();
            RectF imageBounds = zoomableController.getTransformedImageBounds();
            RectF viewBounds = zoomableController.getViewBounds();
            float imageWidth = imageBounds.width();
            float imageHeight = imageBounds.height();
            float viewWidth = viewBounds.width();
            float viewHeight = viewBounds.height();
            int startX = Math.round(-imageBounds.left);
            int minX, maxX, minY, maxY;
            if (viewWidth < imageWidth) {
                minX = 0;
                maxX = Math.round(imageWidth - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-imageBounds.top);
            if (viewHeight < imageHeight) {
                minY = 0;
                maxY = Math.round(imageHeight - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mLastFlingX = startX;
            mLastFlingY = startY;

            // Nothing is posted when the image cannot scroll on either axis.
            if(minX == maxX && minY == maxY) return;

            velocityX = limitVelocity(velocityX);
            velocityY = limitVelocity(velocityY);
            mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            ViewCompat.postOnAnimation(NovaZoomableDraweeView.this, this);
        }

        private void stop() {
            mScroller.abortAnimation();
        }

        /**
         * Caps velocity only for long images. The cap is computed once from the larger view
         * dimension, scroll friction and screen density, with 0 meaning not yet computed. Faster
         * velocities are clamped to the cap and keep their sign.
         */
        private int limitVelocity(int velocity) {
            if(mLongImage) {
                if (mMaxVelocity == 0) {
                    double drawnable = Math.max(mViewBounds.width(), mViewBounds.height());
                    float pfc = ViewConfiguration.getScrollFriction() * (getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f);
                    double decelerationLog = Math.log(0.78d) / Math.log(0.9d);
                    double physicalCoeff = pfc;
                    mMaxVelocity = (int) (Math.exp((decelerationLog - 1.0d) / decelerationLog * Math.log(drawnable / physicalCoeff)) * physicalCoeff / 0.35d);
                }
                int absVelocity = Math.abs(velocity);
                if (absVelocity > mMaxVelocity) {
                    velocity = velocity > 0 ? mMaxVelocity : -mMaxVelocity;
                }
            }

            return velocity;
        }
    }

    /**
     * Receives mViewBounds and the hierarchy's actual-image scale type once the view has been laid
     * out.
     */
    public interface LoadImageListener {
        void loadImage(RectF viewRect, ScalingUtils.ScaleType scaleType);
    }
}
