package com.selritia.virtualcharacter.vchar_common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Metrics 这个参数 top bottom ascent 以及 descent 是什么意思
     * top/bottom: 行高的边界。bottom - top 是该行的完整高度。
     * ascent/descent: 文本基线的边界。
     * @param paint Paint parameter.
     * @param text  Text to display.
     * @param start Start character offset of span.
     * @param end   End character offset of span.
     * @param fm    Font metrics. <strong>This is null if only the size is queried.</strong>
     * @return 图片宽度
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //获得图形的宽高信息
        Rect rect = getDrawable().getBounds();

        // fm is null when only the width is queried; line metrics are then left unchanged.
        if (fm != null) {
            //paint 为现在 字体的  Paint
            Paint.FontMetricsInt metric = paint.getFontMetricsInt();
            int fontHeight = metric.bottom - metric.top;

            // Half the image height.
            int numBottom = (rect.bottom - rect.top) / 2;

            // 图片(上下居中)： 所占高度 +/- 字体高度的1/4
            int space = fontHeight / 4;
            // For example, an image 40 high with a font height of 32 gives half 20 and space 8. So
            // bottom = 12 and top = -28: the line is 40 tall, raised 8 above centring on the
            // baseline.
            int bottom = numBottom - space;
            int top = -(numBottom + space);

            fm.bottom = bottom;
            fm.top = fm.ascent = top;
            fm.descent = bottom;
        }
        // Width is taken from bounds.right, so the bounds are expected to start at x = 0.
        return rect.right;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //此时的 y: 文字 Baseline 的坐标
        Drawable b = getDrawable();

        // 获取文字的行高的FontMetrics
        Paint.FontMetrics metrics = paint.getFontMetrics();

        //取整后，新的中心 y 的 偏移量
        int transY = (int)((metrics.descent + y + metrics.ascent + y) / 2 - b.getBounds().bottom / 2);

        // Save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }
}
