/*
 * Wires a single "hello" RPC method for React Native pages. The method shows a short "hello world"
 * toast and answers the caller with a {"msg": "hello world"} object. The toast is posted to the
 * main thread while the reply is sent straight away on the calling thread, so the caller does not
 * wait for the toast.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;

import org.json.JSONObject;

public class TestModuleHandler extends RNRpcModuleHandler {

    public TestModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
        initHandler();
    }

    @Override
    protected void initHandler() {
        mHandlerClassMap.put("hello", HelloMethodHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }

    public static class HelloMethodHandler extends RNRpcInnerHandler {
        private static final String TAG = HelloMethodHandler.class.getName();
        private RNJSBridgeDispatcher dispatcher;
        /**
         * Bound to the main looper so the toast is created on the UI thread whatever thread
         * handleInner runs on.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        
        public HelloMethodHandler(RNJSBridgeDispatcher target) {
            super(target);
            dispatcher = target;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ContextManager.getInstance().getContext(), "hello world", Toast.LENGTH_SHORT).show();
                }
            });

            // 直接创建JSON对象响应
            JSONObject ret = new JSONObject();
            try {
                ret.put("msg", "hello world");
            } catch (Exception e) {
                Log.e("HelloMethodHandler", "JSON error", e);
            }
            // The plain object goes out without RPCResponse.Builder, and it is sent even if the
            // put above failed and was only logged.
            dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage, ret));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

}
