// Stand-in for the GSYVideoPlayer library (not served on Maven Central): the one media player that
// player views share (Android's MediaPlayer); it plays for the view set as its listener.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.File;
import java.util.Map;

/**
 * One shared instance holds at most one Android MediaPlayer, which plays for whichever view is set
 * as the listener. Each prepare releases the old player, builds a new one, and starts playback
 * itself once the prepared callback runs. Until that callback has run, start, pause and seekTo do
 * nothing, and the position and duration getters give 0.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer player;
    private GSYMediaPlayerListener listener;
    private Surface surface;
    private boolean needMute;
    private boolean prepared;
    private int bufferedPercentage;
    private String playTag = "";
    private int playPosition = -22;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (player != null) {
            float volume = needMute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** Streams url (cache, cachePath and overrideExtension: this stand-in keeps no disk cache). */
    public void prepare(String url, Map<String, String> headers, boolean looping, float speed, boolean cache,
                        File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        bufferedPercentage = 0;
        try {
            // Headers reach the player only when the listener is a View, because this
            // setDataSource overload needs a Context; otherwise they are dropped and the bare URL
            // is used.
            if (headers != null && !headers.isEmpty() && listener instanceof View) {
                mediaPlayer.setDataSource(((View) listener).getContext(), Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.setLooping(looping);
            setNeedMute(needMute);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (speed != 1f) {
                    mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                }
                mp.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onAutoCompletion();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onError(what, extra);
                }
                return true;
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (listener != null) {
                    listener.onVideoSizeChanged();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Debuger.printfLog("prepare failed: " + e);
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void start() {
        if (prepared && player != null) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player != null) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (prepared && player != null) {
            player.seekTo((int) position);
        }
    }

    public long getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && player != null ? player.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }
}
