// Stand-in for the maker's NOS upload SDK (not served): the answer of one upload, an HTTP code,
// the JSON body and the object name it concerns.
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final int httpCode;
    private final String response;
    private final String fileParam;

    public CallRet(int httpCode, String response, String fileParam) {
        this.httpCode = httpCode;
        this.response = response;
        this.fileParam = fileParam;
    }

    public boolean isOK() {
        return httpCode == 200;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }

    public String getFileParam() {
        return fileParam;
    }
}
