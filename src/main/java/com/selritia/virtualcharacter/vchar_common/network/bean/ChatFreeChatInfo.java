package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * Free messages left with a character.
 */
public class ChatFreeChatInfo {
    private boolean enable;
    private int freeChatNum;
    /**
     * Taken off locally for each message sent, until the server's count arrives.
     */
    private int preReduceValue;

    public boolean isEnable() {
        return enable;
    }

    public int getFreeChatNum() {
        return freeChatNum;
    }

    public void setFreeChatNum(int freeChatNum) {
        this.freeChatNum = freeChatNum;
    }

    public int getPreReduceValue() {
        return preReduceValue;
    }
}
