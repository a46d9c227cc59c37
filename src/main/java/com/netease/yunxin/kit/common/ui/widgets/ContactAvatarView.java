package com.netease.yunxin.kit.common.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.common.ui.databinding.ChatAvatarViewLayoutBinding;

/**
 * An avatar: the picture at url, or while there is none the last two characters of the name on a
 * disc of the given colour.
 */
public class ContactAvatarView extends FrameLayout {

  private final ChatAvatarViewLayoutBinding binding;

  public ContactAvatarView(Context context) {
    this(context, null);
  }

  public ContactAvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    binding = ChatAvatarViewLayoutBinding.inflate(LayoutInflater.from(context), this, true);
  }

  /** A round avatar. */
  public void setData(String url, String name, int color) {
    setData(url, name, color, true);
  }

  /** round false keeps the corners that setCornerRadius set (square until then). */
  public void setData(String url, String name, int color, boolean round) {
    if (round) {
      setCornerRadius(-1);
    }
    String shortName = name == null ? "" : name.substring(Math.max(0, name.length() - 2));
    binding.tvAvatar.setText(shortName);
    binding.tvAvatar.setBackgroundColor(color);
    if (TextUtils.isEmpty(url)) {
      binding.flIvAvatar.setVisibility(View.GONE);
      Glide.with(binding.ivAvatar).clear(binding.ivAvatar);
    } else {
      binding.flIvAvatar.setVisibility(View.VISIBLE);
      Glide.with(binding.ivAvatar).load(url).into(binding.ivAvatar);
    }
  }

  /** A round avatar showing a drawable of the app (e.g. the default avatar). */
  public void setData(@DrawableRes int resId, String name) {
    setData(null, name, Color.TRANSPARENT);
    binding.flIvAvatar.setVisibility(View.VISIBLE);
    binding.ivAvatar.setImageResource(resId);
  }

  /** In pixels; negative rounds fully. */
  public void setCornerRadius(int radius) {
    binding.flAvatar.setCornerRadius(radius);
    binding.flIvAvatar.setCornerRadius(radius);
  }
}
