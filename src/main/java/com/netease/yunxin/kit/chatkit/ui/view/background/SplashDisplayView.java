/*
 * Plays an intro video in the media display layout with the image layer hidden. As playback passes
 * 75 percent it fades the whole view's alpha over the remaining share of the video's duration. On
 * auto completion it releases the player and notifies SplashCallBack. The progress check runs only
 * while splashStartAnimation is true, and clears it, so the fade starts once.
 */
package com.netease.yunxin.kit.chatkit.ui.view.background;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/** @description : 开场动画视频展示，播放接近结束时淡出 */
public class SplashDisplayView extends FrameLayout {

  private ImageView imageView;
  private EmptyControlVideo videoPlayer;
  boolean isLoadPalette = false;
  boolean splashStartAnimation = false;
  SplashCallBack splashCallBack;

  public SplashDisplayView(Context context) {
    this(context, null);
  }

  public SplashDisplayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_media_display, this, true);
    imageView = findViewById(R.id.imageView);
    videoPlayer = findViewById(R.id.videoPlayer);
    imageView.setVisibility(GONE);
    videoPlayer.setVideoAllCallBack(
        new GSYSampleCallBack() {
          @Override
          public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            // The player is released before the callback runs. splashCallBack is used without a
            // null check, so it must be set before playback completes.
            release();
            splashCallBack.onPlayFinish();
          }
        });
    videoPlayer.setGSYVideoProgressListener(
        new GSYVideoProgressListener() {
          @Override
          public void onProgress(
              long progress, long secProgress, long currentPosition, long duration) {
            // 剩余进度占比，用于计算淡出时长
            float p = (float) (100L - progress) / 100;
            Log.e(
                "MediaDisplayView",
                "progress =" + progress + "duration=" + duration + "p" + (float) p);

            if (progress > 75 && splashStartAnimation) {
              splashStartAnimation = false;
              startSplashTransition((long) (duration *(float) p));
            }
          }
        });
    isLoadPalette = false;
  }

  public void release() {
    videoPlayer.release();
  }

  private void startSplashTransition(long duration) {
    // A zero or negative length falls back to 100 ms.
    duration = duration <= 0 ? 100 : duration;
    // The animator targets this view, not the image, so the video fades together with everything
    // else in it.
    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F);
    animator.setDuration(duration);
    animator.setInterpolator(new LinearInterpolator()); // 使用匀速插值器
    animator.start();
  }

  public void showSplash(int type, SplashCallBack splashCallBack) {
  }

  public interface SplashCallBack {
    void onPlayFinish();
  }
}
