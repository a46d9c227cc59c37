/*
 * Shows a card background as an image or a looping video, chosen by the media type of the URL. The
 * image layer sits over the player, and a propBg layer can cover both as a default background. For
 * a video, the image stays on top until playback progress passes 1, then fades out to reveal the
 * player. Colours that the palette extracts from loaded images are forwarded to the callback only
 * while the view is attached. Detaching calls release, which drops the callback and URL, releases
 * the player and clears the Glide request.
 */
package com.netease.yunxin.kit.chatkit.ui.view.background;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.palette.BitmapPalette;
import com.selritia.virtualcharacter.vchar_common.palette.GlidePalette;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.MediaUtil;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/** @description : 大卡片展示媒体资源，根据不同的类型进行切换 */
public class MediaDisplayView extends FrameLayout {

  private ImageView imageView;
  private ImageView propBg;
  private EmptyControlVideo videoPlayer;
  /**
   * Last URL handled; setMediaUrl ignores a repeat of it, and release nulls it so the same URL can
   * load again.
   */
  private String currentUrl;
  private MediaDisplayType currentType = MediaDisplayType.NONE;
  /**
   * Only filled when null, so the first callback passed to setMediaUrl is kept until release
   * clears it.
   */
  private BitmapPalette.CallBack callBack;
  // 添加一个标志位，用于判断 View 是否关联的页面是否被销毁了
  private boolean isViewAttached = true;
  /**
   * Cleared by showVideo and set once the cover image has faded, so each new video fades the image
   * only once.
   */
  boolean isShowVideo = false;
  /**
   * Once true, loadVideoMask returns without loading; showImage sets it.
   */
  boolean isLoadPalette = false;

  public MediaDisplayView(Context context) {
    this(context, null);
  }

  public MediaDisplayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_media_display, this, true);
    imageView = findViewById(R.id.imageView);
    propBg = findViewById(R.id.propBg);
    videoPlayer = findViewById(R.id.videoPlayer);

    videoPlayer.setGSYVideoProgressListener(
        new GSYVideoProgressListener() {
          @Override
          public void onProgress(
              long progress, long secProgress, long currentPosition, long duration) {
            // 视频开始播放后只触发一次，淡出上层图片
            if (!isShowVideo && progress > 1) {
              startTransition();
              isShowVideo = true;
            }
          }
        });
    isLoadPalette = false;
  }

  public void setMediaUrl(
      String newUrl, boolean needAnimation, BitmapPalette.CallBack renewCallBack) {
    if (newUrl != null && newUrl.equals(this.currentUrl)) {
      return;
    }
    Log.i("MediaDisplayView", "currentUrl=" + this.currentUrl);
    if (this.callBack == null) this.callBack = renewCallBack;
    MediaDisplayType mediaDisplayType = MediaUtil.getMediaType(newUrl);
    // Only when nothing was shown before, the URL with the frame suffix is loaded as a still
    // image, so the card is not empty while the video prepares. This call must come before
    // showVideo, because showImage may hide the player and showVideo makes it visible again.
    if (this.currentUrl == null && mediaDisplayType == MediaDisplayType.VIDEO) {
      showImage(newUrl + "?vframe", needAnimation);
    }
    switch (mediaDisplayType) {
      case VIDEO:
        showVideo(newUrl);
        break;
      case IMAGE:
        showImage(newUrl, needAnimation);
        break;
      case NONE:
        // 此时显示的是默认背景图片
        showImage(ConfigUtil.getCharacterDefaultBgUrl(), false);
        break;
    }
    // showImage and showVideo also write currentUrl (the first one with the suffixed URL), so it
    // is set here last to the plain URL.
    this.currentUrl = newUrl;
    // currentType is updated only after the show calls, so inside showImage it still holds the
    // previous type.
    currentType = mediaDisplayType;
  }

  /**
   * true covers everything with propBg; false restores the layers from currentType.
   */
  public void setDefaultBg(boolean showDefaultBg) {
    if (showDefaultBg) {
      showDefaultImage();
    } else {
      reShowBg();
    }
  }

  private void reShowBg() {
    if (currentType == MediaDisplayType.VIDEO) {
      videoPlayer.setVisibility(VISIBLE);
      imageView.setVisibility(INVISIBLE);
    } else {
      imageView.setVisibility(VISIBLE);
    }
    propBg.setVisibility(GONE);
  }

  private void showDefaultImage() {
    propBg.setVisibility(VISIBLE);
    imageView.setVisibility(GONE);
    videoPlayer.setVisibility(INVISIBLE);
  }

  private void showImage(String newUrl,boolean needAnimation) {
    this.currentUrl = newUrl;
    RequestOptions requestOptions = (new RequestOptions()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
    Log.i("showImage", "newUrl=" + newUrl+ "needAnimation=" + needAnimation);
    isLoadPalette = true;
    if (needAnimation){
        // currentType is still the previous type here. For example, going from VIDEO to IMAGE with
        // animation fades the image from 0 to 1; a second IMAGE swaps without the fade.
        startImageShowTransition(currentType != MediaDisplayType.IMAGE);
    } else {
        // Alpha is reset because startTransition may have left the image at 0.
        imageView.setAlpha(1.0F);
        startImageShowTransition(false);
    }
    // Loading runs with a brand-colour placeholder and a 5-second timeout, and the palette is read
    // from the loaded image. The result is crossfaded over 200 ms when animated and instantly
    // otherwise.
    Glide.with(this)
            .load(newUrl)
            .placeholder(
                com.selritia.virtualcharacter.vchar_common.R.drawable.bg_brand_color)
            .timeout(5000)
            .listener(
                GlidePalette.with(newUrl)
                    .use(6)
                    .intoCallBack(
                        new BitmapPalette.CallBack() {
                          @Override
                          public void onPaletteLoaded(Palette palette) {
                            // The palette arrives asynchronously, so it is dropped if the view was
                            // detached or released in the meantime.
                            if (isViewAttached) {
                              if (callBack != null) {
                                callBack.onPaletteLoaded(palette);
                              }
                            }
                          }
                        })
                    .crossfade(true))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(
                DrawableTransitionOptions.with(
                    new TransitionFactory<Drawable>() {
                      @Override
                      public com.bumptech.glide.request.transition.Transition<Drawable> build(
                          com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return new DrawableCrossFadeTransition(
                            needAnimation ? 200 : 0, false);
                      }
                    }))
            .apply(requestOptions)
                .into(imageView);
  }

  private void showVideo(String newUrl) {
    this.currentUrl = newUrl;
    isShowVideo = false;
    // The player is made visible beneath the image, which stays on top until the progress listener
    // starts the fade.
    videoPlayer.setVisibility(VISIBLE);
    // 设置铺满显示
    GSYVideoType.setShowType(-4);
    // The URL is set with caching enabled and an empty title, and looping is turned on before
    // playback starts; startPlayLogic reaches EmptyControlVideo.startPrepare.
    videoPlayer.setUp(newUrl, true, "");
    videoPlayer.setLooping(true);
    // 立即播放
    videoPlayer.startPlayLogic();
  }

  private void hideAll() {
    imageView.setVisibility(GONE);
    videoPlayer.setVisibility(GONE);
  }

  public void release() {
    // This also stops pending palette callbacks; onAttachedToWindow sets the flag back, but the
    // callback stays null until setMediaUrl passes a new one.
    isViewAttached = false;
    callBack = null;
    currentUrl = null;
    videoPlayer.release();
    // 清理 ImageView
    if (imageView != null) {
      Glide.with(this).clear(imageView);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    isViewAttached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    isViewAttached = false;
    // 释放资源
    release();
  }

  /**
   * Loads the frame at 1,000,000 microseconds (one second) of currentUrl into imageView, then
   * builds a Palette from that bitmap asynchronously. The result is forwarded only if the view is
   * still attached and a callback is set.
   */
  private void loadVideoMask() {
    if (isLoadPalette) return;
    Glide.with(this)
        .setDefaultRequestOptions(
            new RequestOptions()
                .frame(1000000)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
        .asBitmap()
        .load(currentUrl)
        .listener(
            new RequestListener<Bitmap>() {
              @Override
              public boolean onLoadFailed(
                  @Nullable GlideException e,
                  @Nullable Object model,
                  @NonNull Target<Bitmap> target,
                  boolean isFirstResource) {
                Log.i("onResourceReady", "onLoadFailed");
                return false;
              }

              @Override
              public boolean onResourceReady(
                  @NonNull Bitmap resource,
                  @NonNull Object model,
                  Target<Bitmap> target,
                  @NonNull com.bumptech.glide.load.DataSource dataSource,
                  boolean isFirstResource) {
                Log.i("onResourceReady", "onResourceReady");
                if (isViewAttached) {
                  if (callBack != null) {
                    Palette.from(resource)
                        .generate(
                            new Palette.PaletteAsyncListener() {
                              @Override
                              public void onGenerated(@Nullable Palette palette) {
                                if (isViewAttached) {
                                  if (callBack != null) {
                                    callBack.onPaletteLoaded(palette);
                                  }
                                }
                              }
                            });
                  }
                }

                // Returning false lets Glide still put the bitmap into the target.
                return false;
              }
            })
        .into(imageView);
  }

  /**
   * With false, the swap happens at once. With true, the image fades in over 100 ms, and the
   * player is hidden only if the type at the end of the fade is not VIDEO. For example, on the
   * first video URL, currentType is NONE when this runs and VIDEO by the time the fade ends, so
   * the player stays visible.
   */
  private void startImageShowTransition(boolean isFromImage) {
      if (!isFromImage) {
          videoPlayer.setVisibility(INVISIBLE);
          imageView.setVisibility(VISIBLE);
          return;
      }
    ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0F, 1.0F);
    animator.setDuration(100);
    animator.setInterpolator(new LinearInterpolator()); // 使用匀速插值器
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            if (currentType != MediaDisplayType.VIDEO) {
              videoPlayer.setVisibility(INVISIBLE);
            }
            imageView.setVisibility(VISIBLE);
          }
        });
    animator.start();
  }

  /**
   * Fades the cover image out over 300 ms and then makes it invisible, so the player beneath shows
   * through.
   */
  private void startTransition() {

    // 创建一个 ObjectAnimator 对象，并指定需要动画的属性和起始值
    ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0F, 0.0F);
    animator.setDuration(300);
    animator.setInterpolator(new LinearInterpolator()); // 使用匀速插值器
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            imageView.setVisibility(INVISIBLE);
          }
        });
    animator.start();
  }
}
