// Stand-in for the maker's IM SDK (not served): a snapshot of one stored conversation.
package com.netease.nimlib.sdk.v2.conversation.model;

public class V2NIMConversation {
    private final String conversationId;
    private final int unreadCount;
    private final boolean stickTop;
    private final boolean mute;
    private final String localExtension;
    private final V2NIMLastMessage lastMessage;

    public V2NIMConversation(String conversationId, int unreadCount, boolean stickTop,
                             boolean mute, String localExtension, V2NIMLastMessage lastMessage) {
        this.conversationId = conversationId;
        this.unreadCount = unreadCount;
        this.stickTop = stickTop;
        this.mute = mute;
        this.localExtension = localExtension;
        this.lastMessage = lastMessage;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public boolean isMute() {
        return mute;
    }

    public String getLocalExtension() {
        return localExtension;
    }

    /** null while the conversation holds no message. */
    public V2NIMLastMessage getLastMessage() {
        return lastMessage;
    }
}
