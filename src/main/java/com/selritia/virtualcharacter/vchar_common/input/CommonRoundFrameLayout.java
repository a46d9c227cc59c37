/*
 * A FrameLayout that clips its drawn content to a rounded rectangle with separate top and bottom
 * radii, then strokes an optional border on top. XML attributes give the base values. Runtime
 * setters store overrides in the set* fields, which take precedence whenever they are above -1
 * (radii, width) or non-zero (color). Drawing clips, draws the children and restores the canvas
 * before the border is stroked, so the border itself is not clipped. The rectangles are rebuilt on
 * size changes and on border-width changes.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selritia.virtualcharacter.vchar_common.R;

/**
 * 输入模块独立的圆角FrameLayout布局，避免污染其他页面
 */
public class CommonRoundFrameLayout extends FrameLayout {
    /**
     * -1 means no XML value. It stays -1 when the view is created without attributes, and the
     * getters then fall back to 0.
     */
    private float topRadius = -1f;
    private float bottomRadius = -1f;
    private Path clipPath;
    private Paint clipPaint;

    private float borderWidth;
    private int borderColor;
    private Paint borderPaint;
    private Path borderPath;
    private RectF rectF;

    private RectF borderRectF;

    /**
     * Runtime overrides, where -1 or 0 means "not set". Because of this, setBorderColor(0) cannot
     * force a transparent border and instead reverts to the XML color.
     */
    private float setTopRadius = -1f;
    private float setBottomRadius = -1f;
    private float setBorderWidth = -1f;
    private int setBorderColor = 0;


    public CommonRoundFrameLayout(Context context) {
        this(context, null);
    }

    public CommonRoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Code-created views keep the defaults: radii -1 (drawn as 0), border width 0 and color 0,
        // so nothing is clipped or stroked.
        if (attrs == null) return;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonRoundFrameLayout);

        try {
            // 圆角属性
            float defaultRadius = array.getDimension(R.styleable.CommonRoundFrameLayout_corner_radius, 0);
            // Each side falls back to corner_radius and then 0. For example, corner_radius 8dp
            // with only corner_bottomRadius 0dp gives top corners 8dp and square bottom corners.
            topRadius = array.getDimension(R.styleable.CommonRoundFrameLayout_corner_topRadius, defaultRadius);
            bottomRadius = array.getDimension(R.styleable.CommonRoundFrameLayout_corner_bottomRadius, defaultRadius);

            // 边框属性
            borderWidth = array.getDimension(R.styleable.CommonRoundFrameLayout_border_width, 0);
            borderColor = array.getColor(R.styleable.CommonRoundFrameLayout_border_color, 0);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            array.recycle();
        }
    }

    private void init() {
        // 初始化圆角相关对象
        clipPath = new Path();
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // 初始化边框相关对象
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        rectF = new RectF();
        borderRectF = new RectF();

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles depend on the view size, so they are rebuilt whenever it changes.
        updateRectF();
    }

    private void updateRectF() {
        float currentBorderWidth = getCurrentBorderWidth();

        // 圆角使用完整尺寸
        rectF.set(0, 0, getWidth(), getHeight());

        // 边框根据边框宽度计算，确保边框完全显示
        if (currentBorderWidth > 0) {
            // A stroke is centred on its path, so the path is inset by half the width to keep the
            // whole stroke inside the view. For width 4 on a 100x50 view the rect is (2,2,98,48).
            // When the width is 0 or less, borderRectF keeps its previous value.
            float borderOffset = currentBorderWidth / 2f;
            borderRectF.set(borderOffset, borderOffset,
                    getWidth() - borderOffset,
                    getHeight() - borderOffset);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // 绘制内容并应用圆角裁剪
        canvas.clipPath(getClipPath());
        super.draw(canvas);
        canvas.restore();

        // 绘制边框（如果需要）
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        float currentBorderWidth = getCurrentBorderWidth();
        int currentBorderColor = getCurrentBorderColor();

        // Uses the resolved override-or-XML values; either a non-positive width or a color of 0
        // skips the border.
        if (currentBorderWidth <= 0 || currentBorderColor == 0) {
            return; // 没有边框需要绘制
        }

        // 更新画笔属性
        borderPaint.setStrokeWidth(currentBorderWidth);
        borderPaint.setColor(currentBorderColor);

        // 绘制边框
        canvas.drawPath(getBorderPath(), borderPaint);
    }

    private Path getClipPath() {
        clipPath.reset();
        float[] radii = getRadiusArray();
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        return clipPath;
    }

    private Path getBorderPath() {
        borderPath.reset();
        float[] radii = getRadiusArray();
        float currentBorderWidth = getCurrentBorderWidth();

        if (currentBorderWidth > 0) {
            // 边框路径内缩半个线宽，圆角半径相应减小
            float[] adjustedRadii = new float[radii.length];
            for (int i = 0; i < radii.length; i++) {
                // Shrinks each radius by half the width so the stroke follows the clipped corner.
                // For radius 10 and width 4 the result is 8; negative results are clamped to 0.
                adjustedRadii[i] = Math.max(0, radii[i] - currentBorderWidth / 2f);
            }
            borderPath.addRoundRect(borderRectF, adjustedRadii, Path.Direction.CW);
        }

        return borderPath;
    }

    private float[] getRadiusArray() {
        float topRadius = getCurrentTopRadius();
        float bottomRadius = getCurrentBottomRadius();
        // addRoundRect reads four x/y radius pairs clockwise from the top-left corner.
        return new float[]{
                topRadius, topRadius,    // 左上
                topRadius, topRadius,    // 右上
                bottomRadius, bottomRadius, // 右下
                bottomRadius, bottomRadius  // 左下
        };
    }

    // Getter 方法
    private float getCurrentTopRadius() {
        // Precedence is override, then XML, then 0. Passing -1 or less to setTopRadius reverts to
        // the XML value.
        return setTopRadius > -1 ? setTopRadius : (topRadius > -1 ? topRadius : 0);
    }

    private float getCurrentBottomRadius() {
        return setBottomRadius > -1 ? setBottomRadius : (bottomRadius > -1 ? bottomRadius : 0);
    }

    private float getCurrentBorderWidth() {
        // No -1 check is needed for the XML width because it defaults to 0.
        return setBorderWidth > -1 ? setBorderWidth : borderWidth;
    }

    private int getCurrentBorderColor() {
        return setBorderColor != 0 ? setBorderColor : borderColor;
    }

    // Setter 方法
    public void setRadius(float radius) {
        this.setTopRadius = radius;
        this.setBottomRadius = radius;
        invalidateAndRequestLayout();
    }

    public void setTopRadius(float radius) {
        this.setTopRadius = radius;
        invalidateAndRequestLayout();
    }

    public void setBottomRadius(float radius) {
        this.setBottomRadius = radius;
        invalidateAndRequestLayout();
    }

    public void setBorderWidth(float width) {
        this.setBorderWidth = width;
        // A new width moves borderRectF, so it is recomputed before the redraw.
        updateRectF();
        invalidate();
    }

    public void setBorderColor(int color) {
        this.setBorderColor = color;
        // Color is read at draw time, so a redraw is enough.
        invalidate();
    }

    public void setBorder(float width, int color) {
        this.setBorderWidth = width;
        this.setBorderColor = color;
        updateRectF();
        invalidate();
    }

    // 清除边框：宽度置为0，颜色恢复XML中定义的值
    public void clearBorder() {
        // The width override 0 hides the border, while the color override 0 falls back to the XML
        // color. A later setBorderWidth alone therefore draws in the XML color.
        this.setBorderWidth = 0;
        this.setBorderColor = 0;
        invalidate();
    }

    // Getter 方法
    public float getBorderWidth() {
        // These getters return the resolved values, not the raw override fields.
        return getCurrentBorderWidth();
    }

    public int getBorderColor() {
        return getCurrentBorderColor();
    }

    public float getTopRadius() {
        return getCurrentTopRadius();
    }

    public float getBottomRadius() {
        return getCurrentBottomRadius();
    }

    private void invalidateAndRequestLayout() {
        updateRectF();
        invalidate();
    }
}
