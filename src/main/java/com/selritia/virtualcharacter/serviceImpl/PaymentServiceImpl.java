/*
 * Implements PaymentService over PaymentUtil. The two initialisation calls pass straight through.
 * goPay wraps the caller's OrderInfoCallBack in a BaseCallBack that turns each reported order
 * status into success, cancel or failure.
 */
package com.selritia.virtualcharacter.serviceImpl;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.ntunisdk.base.OrderInfo;
import com.selritia.virtualcharacter.utils.PaymentUtil;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_service.callback.OrderInfoCallBack;
import com.selritia.virtualcharacter.vchar_service.service.PaymentService;

import org.json.JSONObject;

public class PaymentServiceImpl implements PaymentService{

    @Override
    public void initUniSDK(AppCompatActivity activity, Fragment fragment, BaseCallBack<Boolean> callBack) {
        // The callback is passed on as given, so its Boolean result comes from PaymentUtil.
        PaymentUtil.initUniSDK(activity,fragment,callBack);
    }

    @Override
    public void initPayLoginParams(int id, String token, String sessionId) {
        PaymentUtil.initPayLoginParams(id, token, sessionId);
    }

    @Override
    public void goPay(String packageName, float amount, int extraId, String openId, String uuid, JSONObject pro, OrderInfoCallBack callBack) {
        // Translates the OrderInfo result into the three OrderInfoCallBack outcomes; an order that
        // could not be placed counts as failed.
        PaymentUtil.goPay(packageName, amount, extraId, openId, uuid, pro, new BaseCallBack<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                // Status 2 calls onSuccess and 11 calls onCancel. Any other value, for example 5,
                // calls onFailed, so exactly one of the three callbacks fires for each result
                // delivered.
                if (data.getOrderStatus() ==2){
                    callBack.onSuccess();
                }else if(data.getOrderStatus() ==11){
                    callBack.onCancel();
                }else {
                    callBack.onFailed();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are dropped; the caller only learns that the payment
                // failed.
                callBack.onFailed();
            }
        });
    }
}
