// Stand-in for the Honor push SDK (vendor push service, not served): told the outcome of a call.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
