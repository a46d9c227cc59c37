package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * One message of the server's chat history; also stored as a local message's extension.
 */
public class ChatHistoryMessageBean {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
