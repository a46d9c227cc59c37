/*
 * A drawable with a gradient strip down the left side and across the top, each fading from
 * gradientColor into solidColor, and a solid block filling the rest. Coordinates start at the
 * canvas origin, using only the bounds' width and height. A new shader is made on every draw.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class TopGradientBottomSolidDrawable extends Drawable {

    private final int gradientColor;
    private final int solidColor;
    private final float gradientWidthRatio;  // 渐变部分占用的宽度比例
    private final float gradientHeightRatio; // 渐变部分占用的高度比例
    private final Paint gradientPaint;
    private final Paint solidPaint;

    public TopGradientBottomSolidDrawable(int gradientColor, int solidColor, float gradientWidthRatio, float gradientHeightRatio) {
        this.gradientColor = gradientColor;
        this.solidColor = solidColor;
        this.gradientWidthRatio = gradientWidthRatio;
        this.gradientHeightRatio = gradientHeightRatio;

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // Overlap in pixels between the gradient strips and the solid block. For example, with
        // bounds 200x100 and both ratios 0.25 and 0.5: the left strip covers x 0–50, y 45–100; the
        // top strip covers x 50–200, y 0–50; the solid block, drawn last, covers x 45–200, y
        // 45–100. Drawing the block last hides the seam, and the corner at x 0–50, y 0–45 is left
        // unpainted.
        float gradientStart = 5;

        // 计算渐变部分的边界
        float gradientRegionWidth = width * gradientWidthRatio;
        float gradientRegionHeight = height * gradientHeightRatio;

        // 创建渐变
        LinearGradient gradientH = new LinearGradient(0, 0, gradientRegionWidth, 0, gradientColor, solidColor, Shader.TileMode.CLAMP);
        LinearGradient gradientV = new LinearGradient(0, 0, 0, gradientRegionHeight, gradientColor, solidColor, Shader.TileMode.CLAMP);

        // 绘制渐变部分
        gradientPaint.setShader(gradientH);
        // The horizontal gradient fades left to right across this strip.
        canvas.drawRect(0, gradientRegionHeight - gradientStart, gradientRegionWidth, height, gradientPaint);

        gradientPaint.setShader(gradientV);
        // The vertical gradient fades top to bottom across this strip.
        canvas.drawRect(gradientRegionWidth, 0, width, gradientRegionHeight, gradientPaint);

        // 绘制右下角纯色部分，跳过渐变区域
        canvas.drawRect(gradientRegionWidth - gradientStart, gradientRegionHeight - gradientStart, width, height, solidPaint);
    }

    /**
     * Both paints get the alpha, so the gradient and solid parts fade together.
     */
    @Override
    public void setAlpha(int alpha) {
        gradientPaint.setAlpha(alpha);
        solidPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        gradientPaint.setColorFilter(colorFilter);
        solidPaint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent, because the colors or alpha may be partly transparent and one
     * corner is left unpainted.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
