// Stand-in for the maker's URS sign-in SDK (not served): an SDK error with its code.
package com.netease.urs.err;

public class URSException extends Exception {
    private final int code;

    private URSException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static URSException create(int code, String message, Throwable cause) {
        return new URSException(code, message, cause);
    }
}
