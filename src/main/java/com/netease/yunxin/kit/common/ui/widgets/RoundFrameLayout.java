package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.netease.yunxin.kit.common.ui.R;

/**
 * A FrameLayout whose content is clipped to rounded corners. The radius comes from the
 * corner_radius attribute or setCornerRadius; a negative radius (the default) rounds fully, half
 * the shorter side.
 */
public class RoundFrameLayout extends FrameLayout {

  private float cornerRadius = -1;

  public RoundFrameLayout(Context context) {
    this(context, null);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
    cornerRadius = array.getDimension(R.styleable.RoundFrameLayout_corner_radius, -1);
    array.recycle();
    setOutlineProvider(
        new ViewOutlineProvider() {
          @Override
          public void getOutline(View view, Outline outline) {
            float radius =
                cornerRadius < 0 ? Math.min(view.getWidth(), view.getHeight()) / 2f : cornerRadius;
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
          }
        });
    setClipToOutline(true);
  }

  public void setCornerRadius(float radius) {
    cornerRadius = radius;
    invalidateOutline();
  }
}
