// Stand-in for the maker's IM SDK internals (not served): the account logged in now.
package com.netease.nimlib;

import com.netease.nimlib.sdk.NIMClient;

public final class AccountInfo {
    private AccountInfo() {
    }

    /** null while logged out. */
    public static String getAccount() {
        return NIMClient.getCurrentAccount();
    }
}
