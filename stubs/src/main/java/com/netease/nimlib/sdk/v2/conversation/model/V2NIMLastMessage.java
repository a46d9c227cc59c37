// Stand-in for the maker's IM SDK (not served): the newest message of a conversation.
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

public class V2NIMLastMessage {
    private final V2NIMMessageRefer messageRefer;

    public V2NIMLastMessage(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
    }

    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }
}
