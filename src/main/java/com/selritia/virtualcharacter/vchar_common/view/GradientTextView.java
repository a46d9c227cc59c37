/*
 * Paints the text with a top-to-bottom linear gradient by setting a shader on the TextView's own
 * text paint. Colors come from a comma-separated XML attribute or from setGradientColors. The
 * shader can only be built once the height is known, so onSizeChanged creates it, and any earlier
 * color change only stores the array.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selritia.virtualcharacter.vchar_common.R;

public class GradientTextView extends AppCompatTextView {
    private LinearGradient gradient;
    private Paint paint;
    private int width;
    private int height;
    private Matrix matrix;
    private int[] colors = {Color.RED, Color.BLUE};

    public GradientTextView(Context context) {
        super(context);
        init(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // This is the paint TextView draws glyphs with, so a shader set on it colors the text
        // itself.
        paint = getPaint();
        matrix = new Matrix();

        // 读取XML属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        String gradientColorsString = a.getString(R.styleable.GradientTextView_gradientColors);
        if (gradientColorsString != null) {
            // 将颜色字符串转换为颜色数组
            String[] colorStrings = gradientColorsString.split(",");
            int[] parsedColors = new int[colorStrings.length];
            for (int i = 0; i < colorStrings.length; i++) {
                // Each entry must be a form Color.parseColor accepts, such as "#FF0000" or "red";
                // any other entry throws IllegalArgumentException while the view is inflated.
                parsedColors[i] = Color.parseColor(colorStrings[i].trim()); // 解析颜色字符串
            }
            // During construction the height is still 0, so this only stores the colors for
            // onSizeChanged.
            setGradientColors(parsedColors);
        }
        a.recycle();
    }

    // 允许用户设置渐变颜色
    public void setGradientColors(int[] colors) {
        // LinearGradient requires at least two colors; with null positions they are spread evenly
        // from y 0 to the view height.
        this.colors = colors;
        if (height != 0) {
            gradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0) {
            width = w;
            height = h;
            // For example, with height 60 the gradient runs from y 0 to 60 and CLAMP repeats the
            // end colors beyond that.
            gradient = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null && gradient != null) {
            matrix.setTranslate(0, 0);
            gradient.setLocalMatrix(matrix);
        }
    }
}
