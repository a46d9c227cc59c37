// Stand-in for the maker's IM SDK (not served): the conversation whose stored messages are cleared.
package com.netease.nimlib.sdk.v2.message.option;

public class V2NIMClearHistoryMessageOption {
    private final String conversationId;

    public V2NIMClearHistoryMessageOption(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
