// Stand-in for the maker's one-pass sign-in SDK (not served): told the outcome of one call.
package com.netease.urs.android.sfl.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
