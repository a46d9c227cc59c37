// Stand-in for the maker's chat kit (not served): the account's friends with their profiles. Friends
// live on the IM server, which this build lacks, so the cache holds none.
package com.netease.yunxin.kit.chatkit.cache;

import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FriendUserCache {
    private static final Map<String, UserWithFriend> FRIENDS = new ConcurrentHashMap<>();

    private FriendUserCache() {
    }

    /** null when the account is not a friend. */
    public static UserWithFriend getFriendByAccount(String accountId) {
        return accountId == null ? null : FRIENDS.get(accountId);
    }
}
