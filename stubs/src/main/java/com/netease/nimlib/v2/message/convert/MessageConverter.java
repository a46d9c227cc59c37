// Stand-in for the maker's IM SDK internals (not served): between the stored message, its V2 view
// and the session type of a conversation type.
package com.netease.nimlib.v2.message.convert;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.message.model.V2MessageModel;

public final class MessageConverter {
    private MessageConverter() {
    }

    public static V2MessageModel toV2Message(IMMessageImpl message) {
        return new V2MessageModel(message.getConversationId(), message.getMessageId());
    }

    /** The session type is the conversation type's value (P2P: 1). */
    public static int toSessionType(V2NIMConversationType conversationType) {
        return conversationType.getValue();
    }
}
