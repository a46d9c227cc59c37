// Stand-in for the maker's chat kit (not served): one row of the message list: the message and what
// the row shows of it (the text under an audio bubble; no row is a sending placeholder).
package com.netease.yunxin.kit.chatkit.ui.model;

import android.text.TextUtils;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;

import java.io.Serializable;
import java.util.Objects;

public class ChatMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final IMMessageInfo messageData;

    public ChatMessageBean(IMMessageInfo messageData) {
        this.messageData = messageData;
    }

    public IMMessageInfo getMessageData() {
        return messageData;
    }

    public String getSenderId() {
        return messageData == null ? null : messageData.getMessage().getSenderId();
    }

    /** A placeholder on the user's side while a message is sent; nothing in the app makes one. */
    public boolean isSendLoading() {
        return false;
    }

    /** Nothing in the app hides a text: a message with text shows it under its audio bar. */
    public boolean isShowText() {
        return messageData != null && !TextUtils.isEmpty(messageData.getMessage().getText());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatMessageBean && Objects.equals(messageData, ((ChatMessageBean) o).messageData);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(messageData);
    }
}
