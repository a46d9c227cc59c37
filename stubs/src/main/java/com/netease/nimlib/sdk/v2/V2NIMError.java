// Stand-in for the maker's IM SDK (not served): the error a failed V2 service call reports.
package com.netease.nimlib.sdk.v2;

public class V2NIMError {
    // Codes of this stand-in (HTTP-like): no login, nothing found, bad argument, no IM server.
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int INVALID_PARAMETER = 414;
    public static final int NO_SERVER = 503;

    private final int code;
    private final String desc;

    public V2NIMError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "V2NIMError{code=" + code + ", desc=" + desc + "}";
    }
}
