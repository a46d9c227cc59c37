// Stand-in for the maker's URS sign-in SDK (not served): told the outcome of one sign-in call.
package com.netease.loginapi.expose;

public interface URSAPICallback {
    void onSuccess(URSAPI api, Object response, Object tag);

    void onError(URSAPI api, int errorType, int code, int subCode, String message, Object error, Object tag);
}
