// Stand-in for the maker's URS sign-in SDK (not served): what the user must text to unlock SMS codes.
package com.netease.loginapi.expose.vo;

public class SmsUnlockCode {
    private final String unlockCode;
    private final String number;

    public SmsUnlockCode(String unlockCode, String number) {
        this.unlockCode = unlockCode;
        this.number = number;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public String getNumber() {
        return number;
    }
}
