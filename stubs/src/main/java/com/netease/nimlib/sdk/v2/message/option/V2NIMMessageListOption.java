// Stand-in for the maker's IM SDK (not served): which stored messages of a conversation to read.
// Without an anchor the newest (DESC) or oldest (ASC) come first; with one, those beyond it.
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;

public class V2NIMMessageListOption {
    private String conversationId;
    private V2NIMMessage anchorMessage;
    private V2NIMQueryDirection direction = V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
    private int limit = 50;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    public void setAnchorMessage(V2NIMMessage anchorMessage) {
        this.anchorMessage = anchorMessage;
    }

    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    public void setDirection(V2NIMQueryDirection direction) {
        this.direction = direction;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "V2NIMMessageListOption{conversationId=" + conversationId + ", anchor="
                + (anchorMessage == null ? null : anchorMessage.getMessageClientId()) + ", direction="
                + direction + ", limit=" + limit + "}";
    }
}
