/*
 * Carries the result of one login as a mutable bean: six private fields reached through getters
 * and setters, five public fields that also have accessors, and a toString that prints every
 * field.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class UserLoginInfo {
    /**
     * Until a setter runs, string fields stay null, booleans false and ints 0, so a new instance
     * has userId 0 and anonymousAccount false.
     */
    private String token;
    private String userCode;
    private String unionSdkAid;
    private String unionSdkUid;
    private String unionSdkUserName;
    private boolean nonageModeIsOpen;
    /**
     * Public fields can be written directly or through their setters. Both routes change the same
     * field, so a direct write is visible to the getter at once.
     */
    public int userId;
    // 间隔时间
    public int nextRefreshSeconds;
    // 游客是否可以注冊账号
    public boolean canRegisterAnonymousAccount;
    // true为匿名账号，false为正常账号
    public boolean anonymousAccount;
    // 账号类型
    public int accountType;

    public String getToken() {
        return token;
    }

    /**
     * Setters store what they are given without checks, so null, empty or negative values pass
     * straight through to the getters.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUnionSdkAid() {
        return unionSdkAid;
    }

    public void setUnionSdkAid(String unionSdkAid) {
        this.unionSdkAid = unionSdkAid;
    }

    public String getUnionSdkUid() {
        return unionSdkUid;
    }

    public void setUnionSdkUid(String unionSdkUid) {
        this.unionSdkUid = unionSdkUid;
    }

    public String getUnionSdkUserName() {
        return unionSdkUserName;
    }

    public void setUnionSdkUserName(String unionSdkUserName) {
        this.unionSdkUserName = unionSdkUserName;
    }

    /**
     * The bean-style boolean getter adds the is prefix to the field name as it stands, which gives
     * isNonageModeIsOpen.
     */
    public boolean isNonageModeIsOpen() {
        return nonageModeIsOpen;
    }

    public void setNonageModeIsOpen(boolean nonageModeIsOpen) {
        this.nonageModeIsOpen = nonageModeIsOpen;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getNextRefreshSeconds() {
        return nextRefreshSeconds;
    }

    public void setNextRefreshSeconds(int nextRefreshSeconds) {
        this.nextRefreshSeconds = nextRefreshSeconds;
    }

    public boolean isCanRegisterAnonymousAccount() {
        return canRegisterAnonymousAccount;
    }

    public void setCanRegisterAnonymousAccount(boolean canRegisterAnonymousAccount) {
        this.canRegisterAnonymousAccount = canRegisterAnonymousAccount;
    }

    public boolean isAnonymousAccount() {
        return anonymousAccount;
    }

    public void setAnonymousAccount(boolean anonymousAccount) {
        this.anonymousAccount = anonymousAccount;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Builds one line with every field in declaration order. String values are wrapped in single
     * quotes, and a null string prints as the text null, so an unset token shows as token='null'.
     */
    @Override
    public String toString() {
        return "UserLoginInfo{" +
                "token='" + token + '\'' +
                ", userCode='" + userCode + '\'' +
                ", unionSdkAid='" + unionSdkAid + '\'' +
                ", unionSdkUid='" + unionSdkUid + '\'' +
                ", unionSdkUserName='" + unionSdkUserName + '\'' +
                ", nonageModeIsOpen=" + nonageModeIsOpen +
                ", userId=" + userId +
                ", nextRefreshSeconds=" + nextRefreshSeconds +
                ", canRegisterAnonymousAccount=" + canRegisterAnonymousAccount +
                ", anonymousAccount=" + anonymousAccount +
                ", accountType=" + accountType +
                '}';
    }
}
