// Stand-in for the maker's IM SDK (not served): a user the local store knows of.
package com.netease.nimlib.sdk.v2.user;

public class V2NIMUser {
    private final String accountId;

    public V2NIMUser(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
