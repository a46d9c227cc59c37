// Stand-in for the maker's IM SDK (not served): up to when the peer of a P2P conversation has read.
package com.netease.nimlib.sdk.v2.message;

public class V2NIMP2PMessageReadReceipt {
    private final String conversationId;
    private final long timestamp;

    public V2NIMP2PMessageReadReceipt(String conversationId, long timestamp) {
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
