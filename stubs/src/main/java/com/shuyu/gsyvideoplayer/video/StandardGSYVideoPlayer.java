// Stand-in for the GSYVideoPlayer library (not served on Maven Central): a player view. It inflates
// getLayoutId() (a subclass's layout) and shows the video in a TextureView inside the view with id
// "surface_container" (else inside itself), played by the shared GSYVideoManager. Double tap pauses
// or resumes; a sideways drag seeks.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.util.Map;

/**
 * Each view claims the shared manager in startPrepare, first sending onCompletion to the view that
 * held it. It then moves between the CURRENT_STATE values as the manager calls back. Only the
 * PLAYING state keeps a main-thread task running that reports progress every 300 ms. Unlike the
 * library's standard player, this stub draws no controls of its own.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final long PROGRESS_INTERVAL = 300;
    private static final int SEEK_THRESHOLD = 80;

    protected Context mContext;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mBackUpPlayingBufferState = -1;
    protected Map<String, String> mMapHeadData;
    protected boolean mLooping;
    protected boolean mCache;
    protected float mSpeed = 1f;
    protected File mCachePath;
    protected String mOverrideExtension;
    protected VideoAllCallBack mVideoAllCallBack;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSYVideoProgressListener progressListener;
    private ViewGroup surfaceContainer;
    private TextureView textureView;
    private GestureDetector gestureDetector;
    private float downX;
    private float downY;
    private long downPosition;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            GSYVideoManager manager = getGSYVideoManager();
            long duration = manager.getDuration();
            long position = manager.getCurrentPosition();
            if (progressListener != null && duration > 0) {
                progressListener.onProgress(position * 100 / duration, manager.getBufferedPercentage(), position,
                        duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * fullFlag is ignored in this stub; the library uses it to mark the full-screen copy of a
     * player.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        int id = getResources().getIdentifier("surface_container", "id", context.getPackageName());
        surfaceContainer = id != 0 ? findViewById(id) : null;
        if (surfaceContainer == null) {
            surfaceContainer = this;
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    /** The layout the player inflates into itself; 0: none. */
    public int getLayoutId() {
        // Returns 0 in this stub, so a plain instance inflates nothing and the video sits directly
        // in the view itself; the library's standard player returns its own layout with controls.
        return 0;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public void startPlayLogic() {
        addTextureView();
        startPrepare();
    }

    protected void startPrepare() {
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, mOverrideExtension);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        }
    }

    public void release() {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().releaseMediaPlayer();
        }
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onPrepared() {
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        removeTextureView();
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged() {
        fitVideo();
    }

    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Decides what a drag does: sideways seeks; up or down would be volume (right) or brightness (left). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Only the flags are set here. Nothing in this stub changes the volume or the screen
        // brightness, whereas the library adjusts them while an up or down drag moves.
        if (absDeltaX > SEEK_THRESHOLD && absDeltaX >= absDeltaY) {
            mChangePosition = true;
        } else if (absDeltaY > SEEK_THRESHOLD) {
            boolean rightHalf = downX > getWidth() / 2f;
            mChangeVolume = rightHalf;
            mBrightness = !rightHalf;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = getGSYVideoManager().getCurrentPosition();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mChangePosition && getWidth() > 0) {
                    long duration = getGSYVideoManager().getDuration();
                    long target = downPosition + (long) ((event.getX() - downX) / getWidth() * duration);
                    getGSYVideoManager().seekTo(Math.max(0, Math.min(duration, target)));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addTextureView() {
        removeTextureView();
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                getGSYVideoManager().setDisplay(new Surface(surface));
                fitVideo();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                fitVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                getGSYVideoManager().setDisplay(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        surfaceContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void removeTextureView() {
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
            textureView = null;
        }
    }

    /** Scales the video to fill the view (cropped) or to show it whole, per GSYVideoType. */
    private void fitVideo() {
        int videoWidth = getGSYVideoManager().getVideoWidth();
        int videoHeight = getGSYVideoManager().getVideoHeight();
        if (textureView == null || videoWidth == 0 || videoHeight == 0 || textureView.getWidth() == 0) {
            return;
        }
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        float scaleX = videoWidth / viewWidth;
        float scaleY = videoHeight / viewHeight;
        float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_MATCH_FULL
                ? 1f / Math.min(scaleX, scaleY) : 1f / Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX * scale, scaleY * scale, viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
    }
}
