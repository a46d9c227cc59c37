/*
 * Connects two React Native bridge calls to the payment SDK wrapper `PaymentUtil`. `initSDK`
 * checks the account parameters and requires an `AppCompatActivity`. It then starts the SDK and,
 * once the SDK reports success, stores the login parameters before replying. `goPay` reads the
 * product fields from the message and floors the price to two decimals. It hands them to
 * `PaymentUtil.goPay` and returns the resulting `OrderInfo` as JSON. Each reply reaches the JS
 * side through the dispatcher's `callbackResult`, often from an asynchronous SDK callback long
 * after `handleInner` has returned.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.netease.ntunisdk.base.OrderInfo;
import com.selritia.virtualcharacter.utils.PaymentUtil;
import com.selritia.virtualcharacter.vchar_common.base.BaseCallBack;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModuleHandler extends RNRpcModuleHandler {

    private static final String TAG = PayModuleHandler.class.getName();

    public PayModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void initHandler() {
        // Maps each bridge method name to the inner class that serves it; each mapped class has a
        // constructor taking the dispatcher, like the ones below.
        mHandlerClassMap.put("initSDK",InitSDKHandler.class);
        mHandlerClassMap.put("goPay",GoPayHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        // Answers only for React Native containers; each inner handler repeats the same check for
        // itself.
        return WebType.RN == webType;
    }

    class InitSDKHandler extends RNRpcInnerHandler{

        /**
         * Kept as a field because the anonymous SDK callbacks below reply through it after
         * `handleInner` has returned.
         */
        private RNJSBridgeDispatcher dispatcher;

        public InitSDKHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG,nativeRpcMessage.getMethod()+"|params"+nativeRpcMessage.getParams());
            // `aid` defaults to -1 and the strings default to "" when absent, so the check below
            // catches missing keys as well as empty ones. For example, `{"aid":5,"userName":"a"}`
            // has no `uid`, so it fails with `PARAM_INVALID_ERR_CODE` 1099 and a message listing
            // all three values.
            int aid = nativeRpcMessage.getParams().optInt("aid",-1);
            String userName = nativeRpcMessage.getParams().optString("userName");
            String uid = nativeRpcMessage.getParams().optString("uid");
            if (aid == -1 || userName.isEmpty() || uid.isEmpty()) {
                String errMsg = "params is invalid, aid:" + aid + ", userName:" + userName + ", uid:" + uid;
                VCLogUtil.e(TAG, errMsg);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.PARAM_INVALID_ERR_CODE, errMsg));
                return;
            }

            Activity activity = dispatcher.getActivity();
            Fragment fragment = dispatcher.getFragment();
            // Uses the activity when it implements `IVcRNContext`, and otherwise casts the
            // fragment.
            IVcRNContext vcContext = (activity instanceof IVcRNContext) ? (IVcRNContext) activity : (IVcRNContext) fragment;
            JSONObject retResponse = new JSONObject();
            // Only an `AppCompatActivity` host goes on to SDK setup; any other host, null
            // included, gets `UNKNOWN_ERR_CODE` 1009.
            if (activity instanceof AppCompatActivity) {
                PaymentUtil.initUniSDK(vcContext, new BaseCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        //初始化后-设置登录参数
                        if (aBoolean) {
                            // Login parameters are stored before the success reply, so JS learns
                            // of the finished init only after the parameters are in place.
                            PaymentUtil.initPayLoginParams(aid,userName,uid);
                            try {
                                retResponse.put("isUtInit",true);
                                // With only `response` set, the builder yields
                                // `{"apiCode":0,"response":{"isUtInit":true}}`, because `apiCode`
                                // is never set and defaults to 0.
                                JSONObject result = new RPCResponse.Builder().response(retResponse).build();
                                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage,result));
                            } catch (JSONException e) {
                                VCLogUtil.e(TAG, "InitSDKHandler:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        VCLogUtil.e(TAG, "InitSDKHandler:" + errorMessage);
                        // The SDK's own error code and message are passed through to JS unchanged.
                        dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage,errorCode,errorMessage));
                    }
                }
                );
            } else {
                String errMsg = "InitSDKHandler: activity is not AppCompatActivity";
                VCLogUtil.e(TAG, errMsg);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage,RPCResponse.UNKNOWN_ERR_CODE,errMsg));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 发起支付
     */
    class GoPayHandler extends RNRpcInnerHandler{

        private RNJSBridgeDispatcher dispatcher;

        public GoPayHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            String productId = nativeRpcMessage.getParams().optString("productId");
            String productName = nativeRpcMessage.getParams().optString("productName");
            String productIcon = nativeRpcMessage.getParams().optString("productIcon");
            // Missing keys fall back to -1 for the count, 0 for the price, "" for the strings and
            // null for `vcOrderInfo`; these are passed to `goPay` as read.
            int productCount = nativeRpcMessage.getParams().optInt("productCount",-1);
            double currentPrice = nativeRpcMessage.getParams().optDouble("currentPrice",0d);
            JSONObject vcOrderInfo = nativeRpcMessage.getParams().optJSONObject("vcOrderInfo");

            // Converting through `Double.toString` keeps the decimal text the caller sent. A
            // `BigDecimal` built straight from the double 0.29 holds 0.28999…, which `FLOOR` would
            // cut to 0.28. Going through the string gives 0.29. Likewise 12.999 floors to 12.99.
            float fPrice = new BigDecimal(Double.toString(currentPrice))
                    .setScale(2, RoundingMode.FLOOR)
                    .floatValue();

            VCLogUtil.i(TAG,nativeRpcMessage.getMethod()+"|params"+nativeRpcMessage.getParams());
            PaymentUtil.goPay(productId, fPrice, productCount, productIcon, productName, vcOrderInfo, new BaseCallBack<OrderInfo>() {
                @Override
                public void onSuccess(OrderInfo orderInfo) {
                    try {
                        // fastjson turns `OrderInfo` into a string, which is parsed back into an
                        // `org.json` object so the builder can nest it under `"response"`.
                        JSONObject retJson = new JSONObject(JSON.toJSONString(orderInfo));
                        JSONObject resultJson = new RPCResponse.Builder().response(retJson).build();
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage,resultJson));
                    } catch (JSONException e) {
                        Log.e(TAG, "GoPayHandler:" + e.getMessage());
                        // A parse failure is reported as 1009, carrying the exception message.
                        dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage,RPCResponse.UNKNOWN_ERR_CODE,e.getMessage()));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "GoPayHandler:" + errorMessage);
                    dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage,errorCode,errorMessage));
                }
            });
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
