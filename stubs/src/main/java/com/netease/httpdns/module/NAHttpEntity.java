// Stand-in for the maker's httpdns SDK (not served): status code and body of one httpdns reply.
package com.netease.httpdns.module;

public class NAHttpEntity {
    private final int code;
    private final String body;

    public NAHttpEntity(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
