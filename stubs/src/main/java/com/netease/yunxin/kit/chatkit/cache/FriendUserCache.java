// Stand-in for the maker's chat kit (not served): the account's friends with their profiles. Friends
// live on the IM server, which this build lacks, so the cache holds none.
package com.netease.yunxin.kit.chatkit.cache;

import com.netease.yunxin.kit.corekit.im2.model.UserWithFriend;

public final class FriendUserCache {
    private FriendUserCache() {
    }

    /** null when the account is not a friend: here no account is. */
    public static UserWithFriend getFriendByAccount(String accountId) {
        return null;
    }
}
