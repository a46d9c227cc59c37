// Stand-in for the maker's IM SDK (not served): told of messages received, sent and deleted.
package com.netease.nimlib.sdk.v2.message;

import java.util.List;

public interface V2NIMMessageListener {
    default void onReceiveMessages(List<V2NIMMessage> messages) {
    }

    default void onSendMessage(V2NIMMessage message) {
    }

    default void onMessagesDeleted(List<V2NIMMessage> messages) {
    }
}
