// Stand-in for the maker's IM SDK internals (not served): the V2 view of a stored message.
package com.netease.nimlib.v2.message.model;

public class V2MessageModel {
    private final String conversationId;
    private final long messageId;

    public V2MessageModel(String conversationId, long messageId) {
        this.conversationId = conversationId;
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getMessageId() {
        return messageId;
    }
}
