// Stand-in for the maker's IM SDK internals (not served): a stored message as the SDK's message table holds it.
package com.netease.nimlib.session;

import java.util.Map;

public class IMMessageImpl {
    private final long messageId;
    private final String conversationId;
    private final String fromAccount;
    private final int msgType;
    private final Integer subtype;
    private Map<String, Object> pushPayload;

    public IMMessageImpl(long messageId, String conversationId, String fromAccount, int msgType, Integer subtype) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.subtype = subtype;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public int getMsgTypeInner() {
        return msgType;
    }

    public Integer getSubtype() {
        return subtype;
    }

    /** The custom fields the message's push notification carries. */
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }
}
