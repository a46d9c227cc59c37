// Stand-in for the maker's UniSDK (not served): the base of a pay channel. It keeps the SDK
// properties, forwards the SDK calls to the channel and hands order results to the order listener.
// The cashier web page a channel opens is a payment server that is not here: it closes at once
// without paying, so every order ends unpaid (only a test's own call to the channel can say
// otherwise).
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    private static final String TAG = "UniSDK";
    protected Context myCtx;
    private final Map<String, String> props = new HashMap<>();
    private OnOrderCheckListener orderListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener finishInitListener);

    public abstract void checkOrder(OrderInfo orderInfo);

    protected abstract String getUniSDKVersion();

    public abstract void upLoadUserInfo();

    public abstract void openManager();

    public abstract void login();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void logout();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    /** Reads the channel's own keys of a config. */
    protected void doSepcialConfigVal(JSONObject jsonObject) {
    }

    public void ntInit(OnFinishInitListener listener) {
        init(listener);
    }

    public void ntCheckOrder(OrderInfo orderInfo) {
        checkOrder(orderInfo);
    }

    /** A call meant for the channel. */
    public void extendFunc(String jsonStr) {
    }

    public void checkOrderDone(OrderInfo orderInfo) {
        innerOrderCallback(orderInfo);
    }

    protected void innerOrderCallback(OrderInfo orderInfo) {
        if (orderListener != null) {
            orderListener.orderCheckDone(orderInfo);
        }
    }

    public void setOrderListener(OnOrderCheckListener listener, int threadType) {
        orderListener = listener;
    }

    /**
     * Runs a call of the SDK's modules. Opening the cashier page answers as the page does when the
     * user closes it: the order goes back to the calling channel unpaid.
     */
    public void ntExtendFunc(String jsonStr) {
        try {
            JSONObject call = new JSONObject(jsonStr);
            if (!"ngwebview".equals(call.optString("channel")) || !"NGWebViewOpenURL".equals(call.optString("methodId"))) {
                extendFunc(jsonStr);
                return;
            }
            UniSdkUtils.d(TAG, "cashier not reachable, closed unpaid: " + call.optString("URLString"));
            JSONObject extraData = new JSONObject().put("orderInfo", call.optString("orderInfo"));
            extendFunc(new JSONObject().put("methodId", "ngwebviewCallbackToChannel")
                    .put("channel", call.optString("callbackChannel")).put("closeSource", "button")
                    .put("extraData", extraData.toString()).toString());
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "ntExtendFunc: " + e.getMessage());
        }
    }

    /** The game has no extend listener here, so the message is only logged. */
    protected void extendFuncCall(String jsonStr) {
        UniSdkUtils.d(TAG, "extendFuncCall: " + jsonStr);
    }

    protected void saveClientLog(OrderInfo orderInfo, String extraJson) {
        UniSdkUtils.d(TAG, "clientLog " + orderInfo.getProductId() + ": " + extraJson);
    }

    protected void loginDone(int code) {
        UniSdkUtils.d(TAG, "loginDone: " + code);
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    /** Copies key from a config into the properties. */
    protected void doConfigVal(JSONObject config, String key) {
        if (config.has(key)) {
            setPropStr(key, config.optString(key));
        }
    }

    public synchronized void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public synchronized void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public synchronized int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public synchronized String getPropStr(String key, String defaultValue) {
        String value = props.get(key);
        return value == null ? defaultValue : value;
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
