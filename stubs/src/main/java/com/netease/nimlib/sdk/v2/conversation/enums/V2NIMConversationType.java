// Stand-in for the maker's IM SDK (not served): conversation kinds; the value is the middle part of
// a conversation id ("self|1|target" is a P2P conversation).
package com.netease.nimlib.sdk.v2.conversation.enums;

public enum V2NIMConversationType {
    V2NIM_CONVERSATION_TYPE_UNKNOWN(0),
    V2NIM_CONVERSATION_TYPE_P2P(1);

    private final int value;

    V2NIMConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMConversationType typeOfValue(int value) {
        for (V2NIMConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
}
