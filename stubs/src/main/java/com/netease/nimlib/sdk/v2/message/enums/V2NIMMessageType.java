// Stand-in for the maker's IM SDK (not served): the kinds of message the project handles.
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageType {
    V2NIM_MESSAGE_TYPE_TEXT(0),
    V2NIM_MESSAGE_TYPE_TIPS(1),
    V2NIM_MESSAGE_TYPE_CUSTOM(2);

    private final int value;

    V2NIMMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** null for a value no type has. */
    public static V2NIMMessageType typeOfValue(int value) {
        for (V2NIMMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
