/*
 * A FrameLayout that fades out the top part of its children by erasing them with DST_OUT paints
 * inside an offscreen layer. The constructors read the edge position bits and the fade width from
 * XML. onSizeChanged and setFullScreen recompute the blank height and the gradients through
 * initShader. drawChild then erases a fully hidden band at the top plus a gradient strip below it.
 * Nothing is erased while full-screen mode is on, which is the default, or while the view is no
 * taller than two thirds of the display.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.utils.ScreenUtils;
import com.netease.yunxin.kit.common.utils.SizeUtils;

/**
 * 边缘透明渐变角标
 */
public class EdgeTransparentView extends FrameLayout {
    /**
     * All three paints use DST_OUT, so opaque source pixels remove child pixels and transparent
     * ones leave them.
     */
    private Paint mTopPaint;
    private Paint mBlankPaint;
    private Paint mBottomPaint;


    /**
     * Bit flags matched against position; drawChild checks only the top bit.
     */
    private int topMask = 0b00000001;
    private int bottomMask = 0b00001 << 1;
    private int leftMask = 0b00001 << 2;
    private int rightMask = 0b00001 << 3;

    /**
     * Bit set from the edge_position attribute; a value of 0 is treated like the top bit.
     */
    private int position;
    private float drawTopSize;
    /**
     * Height of the band above the gradient that is erased completely; 0 disables all erasing in
     * drawChild.
     */
    private float drawBlankSize;
    private float drawBottomSize;
    private int mWidth;
    private int mHeight;
    /**
     * Starts true, so no fade shows until setFullScreen(false) is called.
     */
    private boolean needFullShow = true;

    /**
     * Opaque at the start and clear at the end: under DST_OUT the strip goes from fully erasing
     * the child to fully keeping it.
     */
    private int[] mGradientColors = new int[]{
            0xFFFFFFFF,
            0x00000000
    };

    /**
     * Opaque at both ends, so the blank band erases the child evenly.
     */
    private int[] mGradientNotColors = new int[]{
            0xFFFFFFFF,
            0xFFFFFFFF
    };

    private float[] mGradientPosition = new float[]{
            0.0f, 1f
    };

    public EdgeTransparentView(@NonNull Context context) {
        this(context, null);
    }

    public EdgeTransparentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopPaint.setStyle(Paint.Style.FILL);
        mTopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mBlankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlankPaint.setStyle(Paint.Style.FILL);
        mBlankPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomPaint.setStyle(Paint.Style.FILL);
        mBottomPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The same edge_width attribute feeds both the top and bottom fade sizes, defaulting to
        // 20dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeTransparentView);
        position = a.getInt(R.styleable.EdgeTransparentView_edge_position, 0b00000000);
        drawTopSize = a.getDimension(R.styleable.EdgeTransparentView_edge_width, SizeUtils.dp2px(20f));
        drawBlankSize = 0;
        drawBottomSize = a.getDimension(R.styleable.EdgeTransparentView_edge_width, SizeUtils.dp2px(20f));
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        initShader();
        mBottomPaint.setShader(new LinearGradient(
                0f, 0f, 0f, drawBottomSize,
                mGradientColors, mGradientPosition, Shader.TileMode.CLAMP
        ));
    }

    /**
     * Chooses the blank height, rebuilds both top shaders, then redraws. Worked case: a display
     * height of 2400 gives a threshold of 2400/3*2 = 1600 with integer division. A view 1800 tall
     * with a 60px fade gets max(900 - 30, 0) = 870, so rows 0 to 870 are hidden and rows 870 to
     * 930 fade in. mHeight / 2 is an integer division done before the float subtraction.
     */
    private void initShader() {
        // This runs from onSizeChanged after mHeight is updated, so there it sees the new
        // height.
        if (needFullShow) {
            drawBlankSize = 0;
        } else if (mHeight > (ScreenUtils.getDisplayHeight() / 3 * 2)) {
            drawBlankSize = Math.max(mHeight / 2 - drawTopSize / 2f, 0f);
        } else {
            drawBlankSize = 0;
        }

        // Gradient coordinates are absolute canvas y values, so the strip starts exactly where the
        // blank band ends.
        mTopPaint.setShader(new LinearGradient(
                0f, drawBlankSize, 0f, drawBlankSize + drawTopSize,
                mGradientColors, mGradientPosition, Shader.TileMode.CLAMP
        ));

        mBlankPaint.setShader(new LinearGradient(
                0f, 0f, 0f, drawBlankSize,
                mGradientNotColors, mGradientPosition, Shader.TileMode.CLAMP
        ));
        invalidate();
    }

    public void setFullScreen(boolean full) {
        // Skips the shader rebuild and the invalidate when the mode does not change.
        if (full != needFullShow) {
            needFullShow = full;
            initShader();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Drawing into an offscreen layer keeps DST_OUT limited to this child's pixels; without it
        // the erase would punch through whatever lies beneath the view.
        int count = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        boolean result = super.drawChild(canvas, child, drawingTime);

        // The child is already drawn, so returning here shows it unmasked; the layer must still be
        // restored to balance saveLayer.
        if (drawBlankSize == 0) {
            // 无需绘制
            canvas.restoreToCount(count);
            return result;
        }

        if (position == 0 || (position & topMask) != 0) {
            // 顶部
            canvas.drawRect(
                    0f, 0f, mWidth, drawBlankSize, mBlankPaint);
            canvas.drawRect(
                    0f, drawBlankSize, mWidth, drawBlankSize + drawTopSize, mTopPaint);
        }

        // Restoring composites the masked layer back onto the view's canvas.
        canvas.restoreToCount(count);

        return result;
    }


}
