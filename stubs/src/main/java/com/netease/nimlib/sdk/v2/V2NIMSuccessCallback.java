// Stand-in for the maker's IM SDK (not served): success callback of every V2 service call.
package com.netease.nimlib.sdk.v2;

public interface V2NIMSuccessCallback<T> {
    void onSuccess(T data);
}
