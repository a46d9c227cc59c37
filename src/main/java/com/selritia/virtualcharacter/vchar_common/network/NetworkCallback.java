/*
 * Result callback: onSuccess receives typed data, onError a NetworkException.
 */
package com.selritia.virtualcharacter.vchar_common.network;

public interface NetworkCallback<T> {
    void onSuccess(T data);
    void onError(NetworkException e);
}
