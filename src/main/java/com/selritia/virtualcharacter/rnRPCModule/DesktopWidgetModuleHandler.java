/*
 * Exposes a React Native RPC module with two methods, "add" and "remove", which act on home-screen
 * widgets through LittleWidgetManager. The module and both inner handlers accept only the RN web
 * type. Each call reads its arguments from the message params. It answers the JS caller through
 * the shared dispatcher's callbackResult, which is called once per call. "add" answers from the
 * widget manager's result callback. "remove" answers at once.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.app.Activity;
import android.util.Log;

import com.android.lofter_little_widget.core.LittleWidgetManager;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DesktopWidgetModuleHandler extends RNRpcModuleHandler {

    private static final String TAG = "DesktopWidgetModuleHandler";

    public DesktopWidgetModuleHandler(RNJSBridgeDispatcher dispatchProxy) {
        super(dispatchProxy);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }

    @Override
    protected void initHandler() {
        // Keys are RPC method names, and the value is the handler class registered for that
        // method, not an instance.
        mHandlerClassMap.put("add", AddHandler.class);
        mHandlerClassMap.put("remove", RemoveHandler.class);
    }

    static class AddHandler extends RNRpcInnerHandler {

        private final RNJSBridgeDispatcher mDispatcher;

        public AddHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            mDispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {

            Activity activity = mDispatcher.getActivity();
            // optString gives "" when configId is absent, so the widget manager can receive an
            // empty id.
            String configId = message.getParams().optString("configId");
            // optBoolean defaults to false, so a call without isAdd takes the update path below,
            // not the add path.
            boolean isAdd = message.getParams().optBoolean("isAdd");

            Log.i(TAG, "AddHandler, configId: " + configId + ", isAdd: " + isAdd);
            // Shared by both branches below, so add and update answer the RN side the same way.
            // For example, code 200 sends a success result, while code 500 with a null msg sends
            // an error with code 500 and an empty message.
            Function2<Integer, String, Unit> onResult = (code, msg) -> {
                // 200 means the widget operation succeeded
                if (code == 200) {
                    mDispatcher.callbackResult(NativeRpcResult.configSuccess(message));
                } else {
                    mDispatcher.callbackResult(NativeRpcResult.configError(
                            message,
                            code,
                            msg == null ? "" : msg
                    ));
                }
                // The Kotlin Function2 must return Unit; from Java, returning null satisfies the
                // signature.
                return null;
            };

            // The reply to JS is sent only from onResult, so the caller waits until the widget
            // manager invokes it.
            if (isAdd) LittleWidgetManager.addWidget2Desktop(activity, configId, onResult);
            else LittleWidgetManager.updateWidget(activity, configId, onResult);
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    static class RemoveHandler extends RNRpcInnerHandler {

        private final RNJSBridgeDispatcher mDispatcher;

        public RemoveHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            mDispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {

            Activity activity = mDispatcher.getActivity();
            String configId = message.getParams().optString("configId");

            Log.i(TAG, "RemoveHandler, configId: " + configId);

            // configId is only logged. Every widget is refreshed, and the callback's code and
            // message are discarded.
            LittleWidgetManager.updateAllWidget(activity, (code, msg) -> null);
            // Success is reported straight away, before and whatever the refresh result is.
            mDispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
