/*
 * Gives React Native pages typed access to persistent storage through StorageUtil. Twelve method
 * names, in untyped, String, Long and Boolean families of get, set and delete, all route to
 * FastStorageHandler. Its handleInner reads "key" from the params and does the named read, write
 * or delete. It leaves the outcome in a local value that starts as an empty string. After the
 * switch, that value is put under "value", wrapped by RPCResponse.Builder and sent back as a
 * success, while any exception becomes an error reply with code 1009.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.util.Log;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageModuleHandler extends RNRpcModuleHandler {

    public StorageModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
        initHandler();
    }

    @Override
    protected void initHandler() {
        // The plain get/set/delete trio stores JSON objects as text; the typed trios below call
        // StorageUtil's string, long and boolean accessors.
        mHandlerClassMap.put("get", FastStorageHandler.class);
        mHandlerClassMap.put("set", FastStorageHandler.class);
        mHandlerClassMap.put("delete", FastStorageHandler.class);

        mHandlerClassMap.put("getString", FastStorageHandler.class);
        mHandlerClassMap.put("setString", FastStorageHandler.class);
        mHandlerClassMap.put("deleteString", FastStorageHandler.class);

        mHandlerClassMap.put("getLong", FastStorageHandler.class);
        mHandlerClassMap.put("setLong", FastStorageHandler.class);
        mHandlerClassMap.put("deleteLong", FastStorageHandler.class);

        mHandlerClassMap.put("getBoolean", FastStorageHandler.class);
        mHandlerClassMap.put("setBoolean", FastStorageHandler.class);
        mHandlerClassMap.put("deleteBoolean", FastStorageHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }

    public static class FastStorageHandler extends RNRpcInnerHandler {
        private static final String TAG = FastStorageHandler.class.getName();
        private RNJSBridgeDispatcher dispatcher;

        public FastStorageHandler(RNJSBridgeDispatcher target) {
            super(target);
            dispatcher = target;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            JSONObject params = nativeRpcMessage.getParams();
            String key = params.optString("key");
            String method = nativeRpcMessage.getMethod();
            JSONObject node = new JSONObject();
            try {
                // Starting at "" means every delete method and any unknown method replies with
                // "value": "".
                Object value = "";
                switch (method) {
                    case "get":
                        try {
                            // Stored text that parses as a JSON object is returned as an object;
                            // anything else falls into the catch, which reads it again and returns
                            // the raw string.
                            value = new JSONObject(StorageUtil.getString(key));
                        } catch (JSONException e) {
                            value = StorageUtil.getString(key);
                            Log.e(TAG, "getValue can not cast JSONObject, key: " + key);
                        }
                        break;
                    case "set":
                        // optJSONObject gives null when "value" is missing or is not an object,
                        // say a string or number. String.valueOf then stores the text "null", and
                        // the later put with null leaves "value" out of the reply.
                        value = params.optJSONObject("value");
                        StorageUtil.putString(key, String.valueOf(value));
                        break;
                    case "delete":
                    // The four delete names share one StorageUtil.delete, so the type suffix makes
                    // no difference.
                    case "deleteString":
                    case "deleteLong":
                    case "deleteBoolean":
                        StorageUtil.delete(key);
                        break;
                    case "getString":
                        value = StorageUtil.getString(key);
                        break;
                    case "setString":
                        // optString turns a missing value into "" and other JSON values into their
                        // text, so 5 is stored as "5".
                        value = params.optString("value");
                        StorageUtil.putString(key, String.valueOf(value));
                        break;
                    case "getLong":
                        value = StorageUtil.getLong(key);
                        break;
                    case "setLong":
                        // optLong falls back to 0 when "value" is missing or can't be read as a
                        // number, so that 0 is what gets stored and echoed.
                        Long paramValue3 = params.optLong("value");
                        value = paramValue3;
                        StorageUtil.putLong(key, paramValue3);
                        break;
                    case "getBoolean":
                        value = StorageUtil.getBoolean(key);
                        break;
                    case "setBoolean":
                        // optBoolean falls back to false in the same way, and that false is stored
                        // and echoed.
                        Boolean paramValue4 = params.optBoolean("value");
                        value = paramValue4;
                        StorageUtil.putBoolean(key, paramValue4);
                        break;
                    default:
                        Log.i(TAG, "method not found");
                }
                // One put serves all branches: the reply echoes the stored value for sets and the
                // read value for gets.
                node.put("value", value);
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
