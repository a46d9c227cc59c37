// Stand-in for the maker's chat kit (not served): the users of the open chats, as the IM user service
// gave them.
package com.netease.yunxin.kit.chatkit.ui.common;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatUserCache {
    private static final ChatUserCache INSTANCE = new ChatUserCache();
    private final Map<String, V2NIMUser> users = new ConcurrentHashMap<>();

    private ChatUserCache() {
    }

    public static ChatUserCache getInstance() {
        return INSTANCE;
    }

    public void addUserInfo(List<V2NIMUser> userList) {
        for (V2NIMUser user : userList) {
            users.put(user.getAccountId(), user);
        }
    }

    /** null when the user is not cached (conversationType: the chat's kind; users are the same in every kind here). */
    public V2NIMUser getUserInfo(String accountId, V2NIMConversationType conversationType) {
        return accountId == null ? null : users.get(accountId);
    }
}
