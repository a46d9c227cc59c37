// Stand-in for the maker's UI kit (not served): a user with the friend entry the account holds for it
// (null when not a friend).
package com.netease.yunxin.kit.corekit.im2.model;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public class UserWithFriend {
    private final String account;
    private final V2NIMFriend friend;
    private V2NIMUser userInfo;

    public UserWithFriend(String account, V2NIMFriend friend) {
        this.account = account;
        this.friend = friend;
    }

    public void setUserInfo(V2NIMUser userInfo) {
        this.userInfo = userInfo;
    }

    /** The IM stand-in keeps no profile names, so the account names the user. */
    public String getName() {
        return userInfo != null ? userInfo.getAccountId() : account;
    }
}
