// Stand-in for the maker's chat kit (not served): plays the audio of one chat message at a time.
package com.netease.yunxin.kit.chatkit.ui.view.message.audio;

import android.os.Handler;
import android.os.Looper;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.corekit.im2.audioplayer.BaseAudioControl;
import com.netease.yunxin.kit.corekit.im2.audioplayer.Playable;

public class ChatMessageAudioControl extends BaseAudioControl<IMMessageInfo> {
    private static final ChatMessageAudioControl INSTANCE = new ChatMessageAudioControl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingPlay;

    private ChatMessageAudioControl() {
    }

    public static ChatMessageAudioControl getInstance() {
        return INSTANCE;
    }

    /** Plays the message's audio after delayMillis; a later call replaces one still waiting. */
    public void startPlayAudioDelay(long delayMillis, IMMessageInfo message, AudioControlListener listener) {
        if (pendingPlay != null) {
            handler.removeCallbacks(pendingPlay);
        }
        pendingPlay = () -> {
            pendingPlay = null;
            ChatMessageAudioPlayable playable = new ChatMessageAudioPlayable(message);
            if (playable.getPath() == null || !startPlay(message, playable, listener)) {
                playable.setState(ChatMessageAudioPlayable.STATE_STOPPED);
                if (listener != null) {
                    listener.onEndPlay(playable);
                }
                return;
            }
            playable.setState(ChatMessageAudioPlayable.STATE_PLAYING);
        };
        handler.postDelayed(pendingPlay, delayMillis);
    }

    @Override
    protected void onPlayEnd(Playable playable, boolean completed) {
        if (playable instanceof ChatMessageAudioPlayable) {
            ((ChatMessageAudioPlayable) playable).setState(
                    completed ? ChatMessageAudioPlayable.STATE_FINISHED : ChatMessageAudioPlayable.STATE_STOPPED);
        }
    }
}
