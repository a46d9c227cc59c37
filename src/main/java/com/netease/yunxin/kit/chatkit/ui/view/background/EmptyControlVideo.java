/*
 * Bare background video player built on StandardGSYVideoPlayer. It mutes the shared
 * GSYVideoManager on init, uses its own layout and ignores double taps and swipe gestures. It can
 * also skip the default completion handling so the last frame stays on screen. Its startPrepare
 * makes this view the shared manager's listener, then prepares the current URL with the view's
 * header, loop, speed and cache settings.
 */
package com.netease.yunxin.kit.chatkit.ui.view.background;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class EmptyControlVideo extends StandardGSYVideoPlayer {
  /**
   * When true, onAutoCompletion returns before the parent's completion handling runs; it is set
   * through setShowLastFrame.
   */
  private boolean mNotReleaseWhenComplete;

  public EmptyControlVideo(Context context, Boolean fullFlag) {
    super(context, fullFlag);
  }

  public EmptyControlVideo(Context context) {
    super(context);
  }

  public EmptyControlVideo(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void init(Context context) {
    super.init(context);
    // Mute is set on the singleton manager, so it applies to whatever that manager plays, not only
    // to this view.
    GSYVideoManager.instance().setNeedMute(true);
  }

  @Override
  public int getLayoutId() {
    return R.layout.empty_control_video;
  }

  @Override
  protected void touchDoubleUp(MotionEvent e) {
    // 不需要双击功能，重写并置空
  }

  @Override
  protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    // The parent decides which gesture a move starts; clearing all three flags afterwards leaves
    // the move with no effect on position, volume or brightness.
    super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
    // 不需要滑动切换进度、调整音量和亮度功能
    mChangePosition = false;
    mChangeVolume = false;
    mBrightness = false;
  }
  /**
   * 设置播放器是否在播放完成后保持最后一帧仍呈现近上一次播放的内容
   *
   * @param notReleaseWhenComplete true 为自动播放完成以后保持最后一帧仍然呈现近上一次播放的内容，false
   *     播放完毕以后走默认的完成流程
   */
  public void setShowLastFrame(boolean notReleaseWhenComplete) {
    this.mNotReleaseWhenComplete = notReleaseWhenComplete;
  }

  /** 播放完成触发 */
  @Override
  public void onAutoCompletion() {
    if (mNotReleaseWhenComplete) {
      // 保持最后一帧，不执行默认的完成处理
      return;
    }
    super.onAutoCompletion();
  }

  /** 重写准备流程，使用当前配置直接准备播放 */
  @Override
  protected void startPrepare() {
    if (getGSYVideoManager().listener() != null) {
      // Any listener still registered on the shared manager is told it completed before this view
      // replaces it.
      getGSYVideoManager().listener().onCompletion();
    }
    if (mVideoAllCallBack != null) {
      Debuger.printfLog("onStartPrepared");
      mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
    }
    getGSYVideoManager().setListener(this);
    getGSYVideoManager().setPlayTag(mPlayTag);
    getGSYVideoManager().setPlayPosition(mPlayPosition);
    try {
      if (mContext instanceof Activity) {
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    mBackUpPlayingBufferState = -1;
    // A null header map is replaced by an empty one before it reaches prepare.
    Map<String, String> mapHeadData = (mMapHeadData == null ? new HashMap<String, String>() : mMapHeadData);
    getGSYVideoManager().prepare(mUrl, mapHeadData, mLooping, mSpeed, mCache, mCachePath, mOverrideExtension);
    setStateAndUi(CURRENT_STATE_PREPAREING);
  }
}
