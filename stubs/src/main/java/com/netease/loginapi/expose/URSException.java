// Stand-in for the maker's URS sign-in SDK (not served): the error handed to URSAPICallback.onError,
// with its message for users and, for some errors, a response object.
package com.netease.loginapi.expose;

public class URSException extends Exception {
    private final Object exposedErrorResponse;
    private final UrsErrorInfo ursErrorInfo;

    public URSException(String cnMsg, Object exposedErrorResponse) {
        super(cnMsg);
        this.exposedErrorResponse = exposedErrorResponse;
        this.ursErrorInfo = new UrsErrorInfo(cnMsg);
    }

    public Object getExposedErrorResponse() {
        return exposedErrorResponse;
    }

    public UrsErrorInfo getUrsErrorInfo() {
        return ursErrorInfo;
    }

    public static class UrsErrorInfo {
        private final String cnMsg;

        UrsErrorInfo(String cnMsg) {
            this.cnMsg = cnMsg;
        }

        public String getCnMsg() {
            return cnMsg;
        }
    }
}
