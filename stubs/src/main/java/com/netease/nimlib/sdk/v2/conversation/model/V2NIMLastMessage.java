// Stand-in for the maker's IM SDK (not served): the newest message of a conversation.
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public class V2NIMLastMessage {
    private final V2NIMMessageRefer messageRefer;
    private final V2NIMMessageType messageType;
    private final int subType;
    private final String text;
    private final V2NIMMessageAttachment attachment;
    private final String serverExtension;

    public V2NIMLastMessage(V2NIMMessage message) {
        this.messageRefer = new V2NIMMessageRefer(message);
        this.messageType = message.getMessageType();
        this.subType = message.getSubType();
        this.text = message.getText();
        this.attachment = message.getAttachment();
        this.serverExtension = message.getServerExtension();
    }

    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    public int getSubType() {
        return subType;
    }

    public String getText() {
        return text;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public String getServerExtension() {
        return serverExtension;
    }
}
