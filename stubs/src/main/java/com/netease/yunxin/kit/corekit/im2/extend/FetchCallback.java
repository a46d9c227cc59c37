// Stand-in for the maker's UI kit (not served): the result of a kit call.
package com.netease.yunxin.kit.corekit.im2.extend;

public interface FetchCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode, String errorMsg);
}
