// Stand-in for the maker's IM SDK (not served): one message as the local store keeps it. Ids, sender,
// conversation and time are filled in when it is sent, received or inserted.
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

public class V2NIMMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    String messageClientId;
    String messageServerId;
    V2NIMMessageType messageType;
    int subType;
    String text;
    V2NIMMessageAttachment attachment;
    String serverExtension;
    String localExtension;
    String senderId;
    String conversationId;
    long createTime;
    boolean self;
    /** The local store's row number, which the full-text index refers to. */
    long seqId;

    V2NIMMessage(V2NIMMessageType messageType, String text, V2NIMMessageAttachment attachment) {
        this.messageClientId = java.util.UUID.randomUUID().toString();
        this.messageType = messageType;
        this.text = text;
        this.attachment = attachment;
    }

    public String getMessageClientId() {
        return messageClientId;
    }

    public String getMessageServerId() {
        return messageServerId;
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

    public String getLocalExtension() {
        return localExtension;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** true for a message this account sent. */
    public boolean isSelf() {
        return self;
    }

    @Override
    public String toString() {
        return "V2NIMMessage{clientId=" + messageClientId + ", serverId=" + messageServerId
                + ", type=" + messageType + ", subType=" + subType + ", conversationId=" + conversationId
                + ", senderId=" + senderId + ", createTime=" + createTime + ", text=" + text + "}";
    }
}
