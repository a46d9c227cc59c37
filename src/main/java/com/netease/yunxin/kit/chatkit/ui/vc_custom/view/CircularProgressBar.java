/*
 * Draws a ring-shaped progress bar: a full background circle, a foreground arc sweeping
 * progress/max × 360 degrees, and text centred inside. Styling comes from XML attributes, and the
 * setters can override it later. setProgress clamps the value, computes the target angle and
 * starts a ValueAnimator from the previous target. Each frame writes mCurrentAngle and
 * invalidates, and onDraw reads it. Once any animation has started, isAnimation stays true, so
 * onDraw no longer derives the angle from the XML progress.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.R;

public class CircularProgressBar extends View {

  /**
   * Only onMeasure uses this for a non-exact width; drawing takes its radius from the actual
   * width.
   */
  private int mRadius;
  private int mStrokeWidth;
  private int mProgressbarBgColor;
  private int mProgressColor;
  private float mMaxProgress;
  private float mCurrentProgress;
  private String mText;
  private int mTextColor;
  private float mTextSize;
  /**
   * Canvas angle in degrees: 0 points to three o'clock and positive sweeps run clockwise.
   */
  private int mStartAngle = 0;
  private float mCurrentAngle = 0;
  private int mEndAngle = 360;
  private long mDuration = 1000;
  /**
   * Set by the first setProgress and never cleared, so from then on the animator alone owns
   * mCurrentAngle.
   */
  private boolean isAnimation = false;
  private boolean isGradient; //渐变色
  private boolean isCounterClockwise = false; // 是否顺时逆时针
  /**
   * Target angle of the previous setProgress, used as the start of the next animation.
   */
  private float lastAngle = 0;
  private int[] colorArray;
  private ValueAnimator mAnimator;

  public CircularProgressBar(Context context) {
    this(context, null);
  }

  public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircularProgressBar(
      Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
    // The fallback values are raw pixels, not dp: 80 px radius and 8 px stroke.
    mRadius = ta.getDimensionPixelSize(R.styleable.CircularProgressBar_radius, 80);
    mStrokeWidth = ta.getDimensionPixelSize(R.styleable.CircularProgressBar_strokeWidth, 8);
    mProgressbarBgColor = ta.getColor(R.styleable.CircularProgressBar_progressbarBackgroundColor,
        ContextCompat.getColor(context, com.selritia.virtualcharacter.vchar_common.R.color.white));
    mProgressColor = ta.getColor(R.styleable.CircularProgressBar_progressbarColor,
        ContextCompat.getColor(context, com.selritia.virtualcharacter.vchar_common.R.color.brandColor));
    mMaxProgress = ta.getInt(R.styleable.CircularProgressBar_maxProgress, 100);
    mCurrentProgress = ta.getInt(R.styleable.CircularProgressBar_progress, 0);
    mText = ta.getString(R.styleable.CircularProgressBar_text);
    mText = mText == null ? "" : mText;
    mTextColor = ta.getColor(R.styleable.CircularProgressBar_textColor,
        ContextCompat.getColor(context, com.selritia.virtualcharacter.vchar_common.R.color.black));
    mTextSize = ta.getDimensionPixelSize(R.styleable.CircularProgressBar_textSize,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
            getResources().getDisplayMetrics()));
    isGradient = ta.getBoolean(R.styleable.CircularProgressBar_gradient, false);
    CharSequence[] charSequences = ta.getTextArray(R.styleable.CircularProgressBar_gradientColorArray);
    if (charSequences != null) {
      colorArray = new int[charSequences.length];
      for (int i = 0; i < charSequences.length; i++) {
        // Each entry must be a colour string Color.parseColor accepts, or construction throws
        // IllegalArgumentException.
        colorArray[i] = Color.parseColor((String) charSequences[i]);
      }
    }
    mStartAngle = ta.getInt(R.styleable.CircularProgressBar_customAngle, 0);
    isCounterClockwise = ta.getBoolean(R.styleable.CircularProgressBar_counterClockwise, false);

    ta.recycle();

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The height spec is ignored, and the view is always square. Without an exact width it takes 2
    // × mRadius, which is 160 px by default, even under an AT_MOST limit.
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int width = 0;
    switch (widthMode) {
      case MeasureSpec.UNSPECIFIED:
      case MeasureSpec.AT_MOST:
        width = mRadius * 2;
        break;
      case MeasureSpec.EXACTLY:
        width = MeasureSpec.getSize(widthMeasureSpec);
        break;
    }
    setMeasuredDimension(width, width);
  }


  @Override
  protected void onDraw(Canvas canvas) {

    int radius = getWidth() / 2;

    RectF rectF = new RectF();
    // The bounds are inset by half the stroke so the stroke stays inside the view: with width 160
    // and stroke 8, the rect spans 4 to 156.
    rectF.left = mStrokeWidth / 2; // 左上角x
    rectF.top = mStrokeWidth / 2; // 左上角y
    rectF.right = (radius * 2 - mStrokeWidth / 2); // 右下角x
    rectF.bottom = (radius * 2 - mStrokeWidth / 2); // 右下角y

    drawProgressbarBg(canvas, rectF);
    drawProgress(canvas, rectF);
    // 圆环进度条中间文字内容
    drawCenterText(canvas, radius);
  }


  /**
   * 绘制背景
   */
  private void drawProgressbarBg(Canvas canvas, RectF rectF) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(mStrokeWidth);
    paint.setAntiAlias(true);// 设置抗锯齿.
    paint.setColor(mProgressbarBgColor);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // A sweep of mEndAngle (360) draws the complete background circle from the start angle.
    canvas.drawArc(rectF, mStartAngle, mEndAngle, false, paint);

  }

  /**
   * 绘制进度条
   */
  private void drawProgress(Canvas canvas, RectF rectF) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(mStrokeWidth);
    paint.setColor(mProgressColor);
    if (isGradient && colorArray != null) {//有渐变色
      // The gradient runs from (0,0) to (right, top), a nearly horizontal line, and MIRROR repeats
      // it reflected beyond that span.
      LinearGradient colorGd = new LinearGradient(0, 0, rectF.right, rectF.top, colorArray, null, Shader.TileMode.MIRROR);
      paint.setShader(colorGd);
    }
    paint.setAntiAlias(true);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // Before any animation, the angle comes straight from the stored progress: 25 of 100 gives 90
    // degrees.
    if (!isAnimation) {
      mCurrentAngle = (mCurrentProgress / mMaxProgress) * 360;
    }
    float angle = mStartAngle;
    float angle2 = mCurrentAngle;
    if (isCounterClockwise) {//逆时针
      // Start - 360 is the same point on the circle, and the negative sweep draws backwards: start
      // 90 with angle 90 draws from -270 through -90.
      angle = mStartAngle - 360;
      angle2 = -mCurrentAngle;
    }
    canvas.drawArc(rectF, angle, angle2, false, paint);
  }

  /**
   * 绘制进度条中间文字内容
   */
  private void drawCenterText(Canvas canvas, int radius) {
    Paint paintText = new Paint();
    paintText.setAntiAlias(true);
    paintText.setColor(mTextColor);
    paintText.setTextAlign(Paint.Align.CENTER);
    paintText.setTextSize(mTextSize);
    Rect textRect = new Rect();
    paintText.getTextBounds(mText, 0, mText.length(), textRect);
    // The baseline is pushed down by half the text height so the glyphs sit roughly on the
    // vertical centre.
    canvas.drawText(mText, radius, (getHeight() / 2 + textRect.height() / 2), paintText);
  }


  /**
   * 设置圆环进度条的进度
   */
  public void setProgress(float progress) {

    // Negative values are rejected, and values above the maximum are clamped, so the angle stays
    // within 0 to 360.
    if (progress < 0) {
      throw new IllegalArgumentException("Progress value can not be less than 0");
    }
    if (progress > mMaxProgress) {
      // 设置当前进度值为最大进度值
      progress = mMaxProgress;
    }
    mCurrentProgress = progress;
    // Maps progress onto 360 degrees: 50 of 100 gives 180.
    mCurrentAngle = (mCurrentProgress / mMaxProgress) * 360;//各占360度
    mCurrentAngle = Math.abs(mCurrentAngle);
    // The animation starts from the last target, not the angle currently drawn, so calling again
    // mid-animation jumps to the previous target first.
    setAnimator(lastAngle, mCurrentAngle);
    lastAngle = mCurrentAngle;
  }


  /**
   * 设置圆环进度条文字内容
   */
  public void setText(String textContent) {
    mText = textContent;
    invalidate();
  }

  /**
   * 设置圆环进度条文字颜色
   */
  public void setTextColor(int color) {
    mTextColor = color;
    invalidate();
  }

  /**
   * 设置圆环进度条文字大小
   * 可以使用：
   * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
   * 将sp转换为px值
   */
  public void setTextSize(float textSize) {
    // Zero is rejected as well as negative sizes.
    if (textSize <= 0) {
      throw new IllegalArgumentException("textSize can not be less than 0");
    }
    mTextSize = textSize;
    invalidate();
  }

  /**
   * 设置自定义起始角度
   */
  public void setCustomAngle(int angle) {
    // Snaps to the quarter below: 135 becomes 90, and 400 becomes 0. Negative angles leave the
    // start angle unchanged.
    if (angle >= 0 && angle < 90) {
      mStartAngle = 0;
    } else if (angle >= 90 && angle < 180) {
      mStartAngle = 90;
    } else if (angle >= 180 && angle < 270) {
      mStartAngle = 180;
    } else if (angle >= 270 && angle < 360) {
      mStartAngle = 270;
    } else if (angle >= 360) {
      mStartAngle = 0;
    }
    invalidate();
  }

  /**
   * 设置渐变色
   */
  public void setGradient(boolean gradient) {
    // No invalidate here; the change shows on the next redraw.
    isGradient = gradient;
  }

  /**
   * 顺时逆时针旋转
   * @param counterClockwise true:逆时针
   */
  public void setCounterClockwise(boolean counterClockwise) {
    isCounterClockwise = counterClockwise;
    invalidate();
  }

  /**
   * 设置颜色数组
   */
  public void setColorArray(int[] colorArray) {
    // A null array keeps the current colours; otherwise the array is stored by reference, and
    // nothing is redrawn until the next draw.
    if (colorArray == null) {
      return;
    }
    this.colorArray = colorArray;
  }


  /**
   * 设置动画
   */
  private void setAnimator(float formValue, float toValue) {
    isAnimation = true;
    // Cancelling the previous animator keeps two animators from writing mCurrentAngle at once.
    if (mAnimator != null) {
      mAnimator.cancel();
    }
    ValueAnimator animator = ValueAnimator.ofFloat(formValue, toValue);
    mAnimator = animator;
    animator.setDuration(mDuration);
    animator.setTarget(mCurrentAngle);
    animator.addUpdateListener(valueAnimator -> {
      // Each frame replaces the angle onDraw uses and requests a redraw.
      mCurrentAngle = (float) valueAnimator.getAnimatedValue();
      invalidate();
    });
    animator.start();
  }
}
