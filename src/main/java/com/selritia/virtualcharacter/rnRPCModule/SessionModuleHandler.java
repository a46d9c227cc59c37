/*
 * Serves session-style key/value calls from React Native pages over the RPC bridge. The module
 * maps get, set and delete to SessionHandler. Its handleInner switches on the method name and
 * reads or writes CacheManager's shared instance under the params' "key". The outcome goes into a
 * one-field "value" object, which RPCResponse.Builder wraps and the dispatcher returns as a
 * success. Any exception along the way becomes an error reply instead.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.util.Log;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.selritia.virtualcharacter.vchar_common.utils.CacheManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionModuleHandler extends RNRpcModuleHandler {

    public SessionModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
        // initHandler runs right after super, so the method map is filled by the time the
        // constructor returns.
        initHandler();
    }

    @Override
    protected void initHandler() {
        // All three names map to the same class; handleInner tells them apart by the message's
        // method.
        mHandlerClassMap.put("get", SessionHandler.class);
        mHandlerClassMap.put("set", SessionHandler.class);
        mHandlerClassMap.put("delete", SessionHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        // Only React Native containers are accepted; every other WebType returns false.
        return WebType.RN == webType;
    }

    public static class SessionHandler extends RNRpcInnerHandler {
        private static final String TAG = SessionHandler.class.getName();
        /**
         * Kept from the constructor so handleInner can send its result back.
         */
        private RNJSBridgeDispatcher dispatcher;
        
        public SessionHandler(RNJSBridgeDispatcher target) {
            super(target);
            dispatcher = target;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            JSONObject params = nativeRpcMessage.getParams();
            // optString gives an empty string when "key" is absent, so such calls use "" as the
            // key.
            String key = params.optString("key");
            String method = nativeRpcMessage.getMethod();
            JSONObject node = new JSONObject();
            try {
                switch (method) {
                    case "get":
                        Object value = "";
                        try {
                            // The stored text is parsed as a JSON object first. A stored {"a":1}
                            // comes back as an object, while text such as abc fails to parse, and
                            // the catch reads it again and returns it as a plain string.
                            value = new JSONObject(CacheManager.Companion.getInstance().get(key, ""));
                        } catch (JSONException e) {
                            value = CacheManager.Companion.getInstance().get(key, "");
                            VCLogUtil.i(TAG, "getValue can not cast JSONObject, key: " + key);
                        }
                        node.put("value", value);
                        break;
                    case "set":
                        // opt gives null for a missing value.
                        // String.valueOf then stores the text "null", and put with null drops
                        // "value" from the reply.
                        Object paramValue = params.opt("value");
                        CacheManager.Companion.getInstance().set(key, String.valueOf(paramValue));
                        node.put("value", paramValue);
                        break;
                    case "delete":
                        CacheManager.Companion.getInstance().delete(key);
                        node.put("value", "");
                        break;
                    default:
                        Log.i(TAG, "method not found");
                        node.put("value", "");
                }
                // The one-field node is wrapped by RPCResponse.Builder before being returned as a
                // success.
                JSONObject ret = new RPCResponse.Builder()
                        .response(node)
                        .build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, ret));
            } catch (Exception e) {
                Log.e(TAG, "Error creating JSON response", e);
                // Exceptions from the cache, from put or from the builder all end here, replying
                // with error code 1009 and the exception's message instead of a result.
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, 1009, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
