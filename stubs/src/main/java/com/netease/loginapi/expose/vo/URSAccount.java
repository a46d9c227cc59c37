// Stand-in for the maker's URS sign-in SDK (not served): a signed-in account and its session token.
package com.netease.loginapi.expose.vo;

public class URSAccount {
    private final String product;
    private final String token;
    private final String mobileAccount;
    private final String ssn;
    private final boolean passwordSet;
    private final long verifyTime;
    private final String mobile;

    public URSAccount(String product, String token, String mobile, long verifyTime) {
        this.product = product;
        this.token = token;
        this.mobileAccount = mobile + "@mobile";
        this.ssn = mobileAccount;
        this.passwordSet = false;
        this.verifyTime = verifyTime;
        this.mobile = mobile;
    }

    public String getProduct() {
        return product;
    }

    public String getToken() {
        return token;
    }

    public String getMobileAccount() {
        return mobileAccount;
    }

    public String getSSN() {
        return ssn;
    }

    public boolean hasPasswordSet() {
        return passwordSet;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public String getMobile() {
        return mobile;
    }
}
