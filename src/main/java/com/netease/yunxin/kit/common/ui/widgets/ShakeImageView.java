/*
 * Adds no behaviour to AppCompatImageView: both constructors only pass their arguments on, so it
 * draws and scales like a plain image view.
 */
package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The picture of an avatar (ContactAvatarView). */
public class ShakeImageView extends AppCompatImageView {

  public ShakeImageView(Context context) {
    super(context);
  }

  public ShakeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
