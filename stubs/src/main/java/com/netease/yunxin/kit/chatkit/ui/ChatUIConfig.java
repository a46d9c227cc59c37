// Stand-in for the maker's chat kit (not served): the options an app may hand the chat screens
// (told when the conversation changes, whether P2P read receipts show). This app hands none.
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

public class ChatUIConfig {
    public ChatListener chatListener;
    public MessageProperties messageProperties;

    public interface ChatListener {
        void onConversationChange(String accountId, V2NIMConversationType conversationType);
    }

    public static class MessageProperties {
        public boolean showP2pMessageStatus;
    }
}
