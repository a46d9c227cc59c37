// Stand-in for the maker's URS sign-in SDK (not served): options of a login.
package com.netease.loginapi.expose.vo;

public class LoginOptions {
    public enum AccountType {
        MOBILE
    }

    public boolean encryptPassword;
    private final AccountType accountType;
    private boolean alreadyMD5Password;

    public LoginOptions() {
        this(null);
    }

    public LoginOptions(AccountType accountType) {
        this.accountType = accountType;
    }

    /** The password given is already an MD5 digest. */
    public void setAlreadyMD5Password() {
        alreadyMD5Password = true;
    }
}
