/*
 * An interface only. Its results come back through callbacks, not return values: a Boolean for SDK
 * setup and the order info for a payment.
 */
package com.selritia.virtualcharacter.vchar_service.service;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selritia.virtualcharacter.service.INoProguard;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_service.callback.OrderInfoCallBack;

import org.json.JSONObject;

/**
 * Payment for other modules: SDK init, the payer, and orders.
 */
public interface PaymentService extends INoProguard {
    /**
     * Takes both an activity and a fragment. Setup success or failure arrives later as the
     * callback's Boolean.
     */
    void initUniSDK(AppCompatActivity activity, Fragment fragment, BaseCallBack<Boolean> callBack);

    void initPayLoginParams(int id, String token, String sessionId);

    /**
     * The amount is a float, and the order's outcome comes back through OrderInfoCallBack.
     */
    void goPay(String packageName, float amount, int extraId, String openId, String uuid, JSONObject pro, OrderInfoCallBack callBack);
}
