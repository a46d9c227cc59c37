/*
 * Exposes login details and the teenager-mode flag to React Native pages through UserInfoUtil.
 * UserLoginInfoHandler serves get, set and delete of the stored login info. TeenagerModelHandler
 * reads or changes the teenager-mode flag and announces real changes on the default EventBus. Both
 * pick their branch from the message's method name and answer through the dispatcher kept from
 * their constructor, using codes 401, 1099 or 1009 for error replies.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.util.Log;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.TeenagerModelEvent;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserLoginInfo;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModuleHandler extends RNRpcModuleHandler {

    public UserModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void initHandler() {
        // Login-info methods and teenager-mode methods go to two separate inner handler classes.
        mHandlerClassMap.put("getUserLoginInfo", UserLoginInfoHandler.class);
        mHandlerClassMap.put("setUserLoginInfo", UserLoginInfoHandler.class);
        mHandlerClassMap.put("deleteUserLoginInfo", UserLoginInfoHandler.class);
        mHandlerClassMap.put("setTeenagerModel", TeenagerModelHandler.class);
        mHandlerClassMap.put("isTeenagerModel", TeenagerModelHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }

    public static class UserLoginInfoHandler extends RNRpcInnerHandler {
        private static final String TAG = UserLoginInfoHandler.class.getName();
        private RNJSBridgeDispatcher dispatcher;

        public UserLoginInfoHandler(RNJSBridgeDispatcher target) {
            super(target);
            dispatcher = target;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            JSONObject params = new JSONObject();
            params = nativeRpcMessage.getParams();
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|" + "params" + nativeRpcMessage.getParams());
            String method = nativeRpcMessage.getMethod();
            switch (method) {
                case "getUserLoginInfo":
                    UserLoginInfo userLoginInfo = UserInfoUtil.getUserLoginInfo();
                    // A missing login record ends the call with error 401 before any serialising
                    // is tried.
                    if (userLoginInfo == null) {
                        // 用户未登录
                        dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 401, "用户未登录"));
                        return;
                    }
                    String json = null;
                    try {
                        // Gson renders the bean as JSON text, which is reparsed into a JSONObject
                        // so RPCResponse.Builder can wrap it; a JSONException there gives error
                        // 1009 with the exception's message.
                        json = GsonUtils.toJson(userLoginInfo);
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject ret = new RPCResponse.Builder().response(jsonObject).build();
                        dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, ret));
                    } catch (JSONException e) {
                        VCLogUtil.e(TAG, "getUserLoginInfo can not cast JSONObject, key: " + json);
                        dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 1009, e.getMessage()));
                    }
                    break;
                case "setUserLoginInfo":
                    // The whole params object is handed over as the login info, and the reply is
                    // an empty object sent without the builder wrapper.
                    UserInfoUtil.setUserLoginInfo(params);
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, new JSONObject()));
                    break;
                case "deleteUserLoginInfo":
                    // Like set, it replies with a bare empty object once UserInfoUtil has deleted
                    // the record.
                    UserInfoUtil.deleteUserLoginInfo();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, new JSONObject()));
                    break;

                default:
                    VCLogUtil.i(TAG, "method not found");
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    public static class TeenagerModelHandler extends RNRpcInnerHandler {
        private static final String TAG = TeenagerModelHandler.class.getName();
        private RNJSBridgeDispatcher dispatcher;

        public TeenagerModelHandler(RNJSBridgeDispatcher target) {
            super(target);
            dispatcher = target;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            JSONObject node = new JSONObject();
            // Both flags start false, and isTeenagerModel leaves hasOpened at that false.
            boolean isOpen = false;
            boolean hasOpened = false;
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|" + "params" + nativeRpcMessage.getParams());
            String method = nativeRpcMessage.getMethod();
            switch (method) {
                case "setTeenagerModel":
                    // The key must be present; a request without "isOpen" gets error 1099 and no
                    // state change.
                    if (!nativeRpcMessage.getParams().has("isOpen")) {
                        dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 1099, "参数错误"));
                        return;
                    }
                    // With the key present, a value that can't be read as a boolean falls back to
                    // false.
                    isOpen = nativeRpcMessage.getParams().optBoolean("isOpen", false);
                    // State is written and the event posted only on a real change. Example: with
                    // the flag off, isOpen true stores true, posts TeenagerModelEvent(true) and
                    // replies isOpen true, hasOpened false. Sending true again skips both and
                    // replies hasOpened true.
                    if (isOpen != UserInfoUtil.isTeenagerModel()) {
                        UserInfoUtil.setTeenagerModel(isOpen);
                        // 发布青少年模式变更事件
                        EventBus.getDefault().post(new TeenagerModelEvent(isOpen));
                    } else {
                        hasOpened = true;
                    }
                    break;
                case "isTeenagerModel":
                    isOpen = UserInfoUtil.isTeenagerModel();
                    break;
                default:
                    Log.i(TAG, "method not found");
                    // Unknown methods get error 1099 and return, skipping the success reply below.
                    dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 1099, "参数错误"));
                    return;
            }
            try {
                // Both branches reply with the same pair of fields wrapped by RPCResponse.Builder;
                // a failure while building turns into error 1009.
                node.put("isOpen", isOpen);
                node.put("hasOpened", hasOpened);
                JSONObject ret = new RPCResponse.Builder()
                        .response(node)
                        .build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, ret));
            } catch (Exception e) {
                Log.e(TAG, "Error creating JSON response", e);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 1009, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
