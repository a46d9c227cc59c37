/*
 * Reports an async result: the data, or an error code with a message.
 */
package com.selritia.virtualcharacter.vchar_common.base;

public interface BaseCallBack<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
