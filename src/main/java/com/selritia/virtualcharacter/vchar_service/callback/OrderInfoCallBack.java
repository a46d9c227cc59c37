package com.selritia.virtualcharacter.vchar_service.callback;

/**
 * How an order ended.
 */
public interface OrderInfoCallBack {
    void onSuccess();

    void onCancel();

    void onFailed();
}
