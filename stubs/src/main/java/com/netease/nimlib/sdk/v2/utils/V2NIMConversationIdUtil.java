// Stand-in for the maker's IM SDK (not served): builds and reads conversation ids of the form
// "<own account>|<type value>|<target id>".
package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

public final class V2NIMConversationIdUtil {
    private V2NIMConversationIdUtil() {
    }

    public static String p2pConversationId(String accountId) {
        String self = NIMClient.getCurrentAccount();
        return (self == null ? "" : self) + "|" + V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P.getValue()
                + "|" + accountId;
    }

    public static V2NIMConversationType conversationType(String conversationId) {
        String[] parts = split(conversationId);
        if (parts == null) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        try {
            return V2NIMConversationType.typeOfValue(Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    public static String conversationTargetId(String conversationId) {
        String[] parts = split(conversationId);
        return parts == null ? null : parts[2];
    }

    private static String[] split(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        String[] parts = conversationId.split("\\|", -1);
        return parts.length == 3 ? parts : null;
    }
}
