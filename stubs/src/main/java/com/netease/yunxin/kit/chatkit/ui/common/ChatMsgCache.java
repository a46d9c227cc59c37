// Stand-in for the maker's chat kit (not served): the messages selected in the chat's multi-select
// mode (to forget or share), in the order they were picked.
package com.netease.yunxin.kit.chatkit.ui.common;

import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.ArrayList;
import java.util.List;

public final class ChatMsgCache {
    private static final List<ChatMessageBean> SELECTED = new ArrayList<>();

    private ChatMsgCache() {
    }

    public static synchronized void addMessage(ChatMessageBean message) {
        if (!SELECTED.contains(message)) {
            SELECTED.add(message);
        }
    }

    public static synchronized void removeMessage(ChatMessageBean message) {
        SELECTED.remove(message);
    }

    public static synchronized boolean contains(ChatMessageBean message) {
        return SELECTED.contains(message);
    }

    public static synchronized List<ChatMessageBean> getMessageList() {
        return new ArrayList<>(SELECTED);
    }

    public static synchronized int getMessageCount() {
        return SELECTED.size();
    }

    public static synchronized void clear() {
        SELECTED.clear();
    }
}
