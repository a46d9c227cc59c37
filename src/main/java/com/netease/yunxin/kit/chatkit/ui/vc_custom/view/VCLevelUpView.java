/*
 * Shows a level-up image, then after a 3 second delay replaces it with a text label. The delay
 * runs on a Handler created in init, and detaching clears any pending swap.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.yunxin.kit.chatkit.ui.R;

public class VCLevelUpView extends FrameLayout {

  private ImageView imageView;
  private TextView textView;
  private Handler handler;

  public VCLevelUpView(@NonNull Context context) {
    super(context);
    init(context);
  }

  public VCLevelUpView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context,attrs);
    init(context);
  }

  public VCLevelUpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context){
    View view = LayoutInflater.from(context).inflate(R.layout.fl_level_up, this, true);
    imageView = view.findViewById(R.id.iv_level_up);
    textView = view.findViewById(R.id.gtv_text);
    // The no-argument Handler binds to the Looper of the thread constructing the view.
    handler = new Handler();
  }

  public void setImageResource(int resId) {
    imageView.setImageResource(resId);
  }

  public void setText( String text) {
    // The text is shown at once, even while the image is still visible.
    textView.setVisibility(VISIBLE);
    textView.setText(text);
  }

  /**
   * Each call posts another delayed hide. Earlier ones stay queued, so repeated calls within 3
   * seconds hide the image when the first delay ends.
   */
  public void showLevelUp() {
    imageView.setVisibility(VISIBLE);
    textView.setVisibility(GONE);

    // 3秒后隐藏图片并显示文本
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideImage();
      }
    }, 3000);
  }

  /**
   * Runs on the handler's thread after the delay, swapping the image for the text.
   */
  private void hideImage() {
    imageView.setVisibility(GONE);
    textView.setVisibility(VISIBLE);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops a pending hide so it cannot run after detach; the handler stays for a later showLevelUp.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }
}
