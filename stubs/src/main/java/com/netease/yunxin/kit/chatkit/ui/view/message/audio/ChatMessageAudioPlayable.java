// Stand-in for the maker's chat kit (not served): the audio of a message as something to play. An
// audio attachment gives its file or URL and duration; a text-audio message (custom type 1001) carries
// them in its attachment JSON as {"url": ..., "duration": <ms>}.
package com.netease.yunxin.kit.chatkit.ui.view.message.audio;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.corekit.im2.audioplayer.Playable;

import org.json.JSONObject;

public class ChatMessageAudioPlayable implements Playable {
    public static final int STATE_READY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_STOPPED = 3;

    private final String path;
    private final long duration;
    private int state = STATE_READY;

    public ChatMessageAudioPlayable(IMMessageInfo message) {
        V2NIMMessageAttachment attachment = message.getMessage().getAttachment();
        String audioPath = null;
        long audioDuration = 0;
        if (attachment instanceof V2NIMMessageAudioAttachment) {
            V2NIMMessageAudioAttachment audio = (V2NIMMessageAudioAttachment) attachment;
            audioPath = TextUtils.isEmpty(audio.getPath()) ? audio.getUrl() : audio.getPath();
            audioDuration = audio.getDuration();
        } else if (attachment != null && attachment.getRaw() != null) {
            try {
                JSONObject json = new JSONObject(attachment.getRaw());
                audioPath = json.optString("url", null);
                audioDuration = json.optLong("duration");
            } catch (Exception ignored) {
                // not JSON: the message has no audio
            }
        }
        this.path = audioPath;
        this.duration = audioDuration;
    }

    @Override
    public String getPath() {
        return path;
    }

    /** In milliseconds; 0 without audio. */
    @Override
    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
