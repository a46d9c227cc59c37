// Stand-in for the maker's IM SDK (not served): one page of the conversation list.
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;

import java.util.List;

public class V2NIMConversationResult {
    private final List<V2NIMConversation> conversationList;

    public V2NIMConversationResult(List<V2NIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    public List<V2NIMConversation> getConversationList() {
        return conversationList;
    }
}
