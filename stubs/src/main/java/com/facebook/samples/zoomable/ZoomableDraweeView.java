// Stand-in for the Fresco zoomable sample (not published): a drawee view drawn through the zoom/pan
// transform of a DefaultZoomableController. getActualImageDrawable stands in for the maker's Fresco
// fork member GenericDraweeHierarchy.getActualImageDrawable().
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    // Fresco 2.5 keeps the actual image in this layer of the hierarchy's fade drawable
    private static final int ACTUAL_IMAGE_LAYER = 2;

    protected final RectF mViewBounds = new RectF();
    private final RectF mImageBounds = new RectF();
    private DefaultZoomableController mZoomableController;
    private final BaseControllerListener<Object> mControllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            updateZoomableControllerBounds();
        }
    };

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    public ZoomableDraweeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHierarchy(GenericDraweeHierarchyInflater.inflateHierarchy(context, attrs));
        init();
    }

    private void init() {
        mZoomableController = new DefaultZoomableController(getContext());
        mZoomableController.setListener(new DefaultZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                ZoomableDraweeView.this.onTransformChanged(transform);
            }
        });
    }

    public DefaultZoomableController getZoomableController() {
        return mZoomableController;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setController(DraweeController controller) {
        if (getController() instanceof AbstractDraweeController) {
            ((AbstractDraweeController) getController()).removeControllerListener(mControllerListener);
        }
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
        super.setController(controller);
    }

    /** The area the image is kept over: the whole view. */
    protected void getLimitBounds(RectF bounds) {
        bounds.set(0, 0, getWidth(), getHeight());
    }

    protected void updateZoomableControllerBounds() {
        getHierarchy().getActualImageBounds(mImageBounds);
        getLimitBounds(mViewBounds);
        mZoomableController.setImageBounds(mImageBounds);
        mZoomableController.setViewBounds(mViewBounds);
    }

    protected void onTransformChanged(Matrix transform) {
        invalidate();
    }

    /** The drawable the controller set as the actual image, as wrapped by the hierarchy. */
    public Drawable getActualImageDrawable() {
        Drawable drawable = getHierarchy().getTopLevelDrawable();
        while (drawable instanceof ForwardingDrawable) {
            drawable = ((ForwardingDrawable) drawable).getDrawable();
        }
        return drawable instanceof ArrayDrawable ? ((ArrayDrawable) drawable).getDrawable(ACTUAL_IMAGE_LAYER) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateZoomableControllerBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Parents may still intercept touches while zoomed here; Fresco's sample asks the parent
        // not to intercept once the transform is no longer the identity.
        return mZoomableController.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
