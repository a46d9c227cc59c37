// Stand-in for the maker's IM SDK (not served): makes the messages that are sent or inserted.
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public final class V2NIMMessageCreator {
    private V2NIMMessageCreator() {
    }

    public static V2NIMMessage createTextMessage(String text) {
        return new V2NIMMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, text, null);
    }

    public static V2NIMMessage createTipsMessage(String text) {
        return new V2NIMMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS, text, null);
    }

    /** rawAttachment: the JSON text getAttachment().getRaw() gives back; subType as the app defines. */
    public static V2NIMMessage createCustomMessage(String text, String rawAttachment, int subType) {
        V2NIMMessage message = new V2NIMMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM, text,
                rawAttachment == null ? null : new RawAttachment(rawAttachment));
        message.subType = subType;
        return message;
    }

    private static final class RawAttachment implements V2NIMMessageAttachment {
        private static final long serialVersionUID = 1L;
        private final String raw;

        RawAttachment(String raw) {
            this.raw = raw;
        }

        @Override
        public String getRaw() {
            return raw;
        }
    }
}
