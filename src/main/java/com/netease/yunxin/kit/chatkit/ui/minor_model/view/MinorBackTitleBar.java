package com.netease.yunxin.kit.chatkit.ui.minor_model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.yunxin.kit.chatkit.ui.databinding.MinorBackTitleBarLayoutBinding;

/**
 * The title bar of the minor-mode chat: back, the character's avatar and name, the user's power
 * and props and one action at the end.
 */
public class MinorBackTitleBar extends FrameLayout {

  private final MinorBackTitleBarLayoutBinding binding;

  public MinorBackTitleBar(Context context) {
    this(context, null);
  }

  public MinorBackTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    binding = MinorBackTitleBarLayoutBinding.inflate(LayoutInflater.from(context), this, true);
  }

  public MinorBackTitleBar setOnBackIconClickListener(OnClickListener listener) {
    binding.ivBack.setOnClickListener(listener);
    return this;
  }

  public MinorBackTitleBar setActionImg(int resId) {
    binding.ivAction.setImageResource(resId);
    return this;
  }

  /** The user's power. */
  public MinorBackTitleBar setActionTvListener(OnClickListener listener) {
    binding.llPower.setOnClickListener(listener);
    return this;
  }

  /** The action at the end of the bar. */
  public MinorBackTitleBar setActionAvListener(OnClickListener listener) {
    binding.ivAction.setOnClickListener(listener);
    return this;
  }

  public ImageView getBackImageView() {
    return binding.ivBack;
  }

  public ImageView getAvatarImageView() {
    return binding.ivAvatar;
  }

  public void setTitle(String title) {
    binding.tvTitle.setText(title);
  }

  public void setActionNum(long num) {
    binding.tvAction.setText(String.valueOf(num));
  }

  public void setPropsNum(String num) {
    binding.tvProps.setText(num);
  }
}
