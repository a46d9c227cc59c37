// Stand-in for the maker's chat kit (not served): the IM server's AI users. This build has no IM
// server, so it knows none.
package com.netease.yunxin.kit.chatkit.manager;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

import java.util.ArrayList;
import java.util.List;

public final class AIUserManager {
    private AIUserManager() {
    }

    public static boolean isAIUser(String accountId) {
        return false;
    }

    public static List<V2NIMUser> getAIChatUserList() {
        return new ArrayList<>();
    }
}
