// Stand-in for the maker's chat kit (not served): message helpers of the chat screens: direction,
// emoji text (through the app's EmojiTextHelper), the duration of a text-audio message, the brief shown
// in notices, and the chat's newest message and search keyword.
package com.netease.yunxin.kit.chatkit.ui.common;

import android.content.Context;
import android.text.TextUtils;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.audio.ChatMessageAudioPlayable;
import com.selritia.virtualcharacter.vchar_common.input.EmojiTextHelper;

public final class MessageHelper {
    private static IMMessageInfo lastMessage;
    private static String searchKeyword;

    private MessageHelper() {
    }

    public static boolean isReceivedMessage(ChatMessageBean message) {
        return message != null && message.getMessageData() != null
                && !message.getMessageData().getMessage().isSelf();
    }

    public static CharSequence replaceEmoticons(Context context, String text, float scale, int textSize) {
        return EmojiTextHelper.replaceEmoticons(context, text, scale, textSize);
    }

    /** In milliseconds; 0 for a message without audio. */
    public static long getTextAudioDuration(IMMessageInfo message) {
        return message == null ? 0 : new ChatMessageAudioPlayable(message).getDuration();
    }

    /** The text of the message, "" when it has none (showSender: the brief names nobody here either way). */
    public static String getMsgBrief(IMMessageInfo message, boolean showSender) {
        if (message == null || TextUtils.isEmpty(message.getMessage().getText())) {
            return "";
        }
        return message.getMessage().getText().trim();
    }

    public static void setLastMessage(IMMessageInfo message) {
        lastMessage = message;
    }

    /** The keyword a search jumped to the chat with. */
    public static void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }
}
