// Stand-in for the maker's URS sign-in SDK (not served): the sign-in calls, each with its code.
package com.netease.loginapi.expose;

public enum URSAPI {
    INIT_MOB_APP(1),
    CHECK_PHONE_ACCOUNT(2),
    MOBILE_LOGIN(3),
    AQUIRE_SMS_CODE(4),
    VERTIFY_SMS_CODE(5),
    OAUTH(6);

    private final int code;

    URSAPI(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
