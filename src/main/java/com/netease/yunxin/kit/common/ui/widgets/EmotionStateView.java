/*
 * Compound LinearLayout that inflates its own layout and shows an icon loaded from a URL next to a
 * text label. Construction finds the child views once, and setState can then be called repeatedly
 * to refresh the content and to switch the container between a highlighted drawable background
 * with small padding and a plain color background.
 */
package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.common.ui.R;
import com.netease.yunxin.kit.common.utils.SizeUtils;

public class EmotionStateView extends LinearLayout {

  private ImageView iconView;

  private TextView textView;
  private View rootView;

  public EmotionStateView(Context context) {
    super(context);
    init(context, null);
  }

  public EmotionStateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public EmotionStateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Attaching to this view makes the layout's children its own children, so the findViewById
    // lookups below search them.
    LayoutInflater.from(context).inflate(R.layout.view_emotion_state, this, true);
    iconView = findViewById(R.id.icon_emotion);
    textView = findViewById(R.id.text_emotion);
    rootView = findViewById(R.id.root_view);

  }

  public void setState(String iconUrl, String text, boolean special) {
    // Glide ties the request to the icon view's lifecycle and loads asynchronously, so the icon
    // can appear after the text.
    Glide.with(iconView).load(iconUrl).into(iconView);
    textView.setText(text);
    if (special) {
      rootView.setBackgroundResource(R.drawable.fun_toolbar_emotion_bg);
      // Padding values are dp turned into pixels for this screen, in the order left 2, top 1,
      // right 3, bottom 1.
      rootView.setPadding(SizeUtils.dp2px(2.0F), SizeUtils.dp2px(1.0F), SizeUtils.dp2px(3.0F), SizeUtils.dp2px(1.0F));
    } else {
      rootView.setBackgroundResource(R.color.title_transfer);
    }
  }

}
