// Stand-in for the maker's UI kit (not served): plays one Playable at a time with MediaPlayer and
// tells a listener when it is ready, how far it has got and when it ends.
package com.netease.yunxin.kit.corekit.im2.audioplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class BaseAudioControl<T> {
    private static final String TAG = "BaseAudioControl";
    private static final long PROGRESS_INTERVAL = 500;

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long playProgress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Playable playable;
    private T playingItem;
    private AudioControlListener listener;
    private boolean earPhoneMode;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null) {
                listener.updatePlayingProgress(playable, player.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /** true: through the earpiece (voice call stream), false: through the speaker. */
    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }

    public AudioControlListener getAudioControlListener() {
        return listener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        this.listener = listener;
    }

    public void setAudioControlListenerWhenPlaying(AudioControlListener listener) {
        if (playingItem != null) {
            this.listener = listener;
        }
    }

    /** The item being played, null when nothing plays. */
    public T getPlayingAudio() {
        return playingItem;
    }

    /** Stops what plays and starts item; false if its audio cannot be opened. */
    protected boolean startPlay(T item, Playable playable, AudioControlListener listener) {
        stopAudio();
        this.listener = listener;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(earPhoneMode ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .build());
            mediaPlayer.setDataSource(playable.getPath());
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + playable.getPath(), e);
            mediaPlayer.release();
            return false;
        }
        player = mediaPlayer;
        this.playable = playable;
        playingItem = item;
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (this.listener != null) {
                this.listener.onAudioControllerReady(playable);
            }
            handler.post(progressTask);
        });
        mediaPlayer.setOnCompletionListener(mp -> finish(true));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            finish(false);
            return true;
        });
        mediaPlayer.prepareAsync();
        return true;
    }

    public void stopAudio() {
        if (player != null) {
            finish(false);
        }
    }

    /** Called before the listener hears of the end; completed is false when stopped or failed. */
    protected void onPlayEnd(Playable playable, boolean completed) {
    }

    private void finish(boolean completed) {
        handler.removeCallbacks(progressTask);
        MediaPlayer mediaPlayer = player;
        Playable ended = playable;
        player = null;
        playable = null;
        playingItem = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        onPlayEnd(ended, completed);
        if (listener != null) {
            listener.onEndPlay(ended);
        }
    }
}
