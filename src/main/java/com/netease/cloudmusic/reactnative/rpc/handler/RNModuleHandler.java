/*
 * Module-level RPC handler that routes bridge messages by method name to inner handler classes
 * through the dispatching machinery it inherits. It also keeps a per-event listener count. The
 * three reserved methods added in initListener update that count or emit events, and the count
 * decides whether an emitted event reaches the caller. Unknown methods get a 404 through the
 * dispatcher.
 */
package com.netease.cloudmusic.reactnative.rpc.handler;

import android.text.TextUtils;

import com.netease.cloudmusic.core.jsbridge.handler.EventReceiver;
import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNDispatcher;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RNModuleHandler extends RNDispatcher implements MessageHandler, EventReceiver {
    protected RNJSBridgeDispatcher mDispatcher;
    /**
     * Maps each event name to its number of registered listeners. An entry that has dropped to 0
     * stays in the map rather than being removed.
     */
    protected HashMap<String, Integer> mEventListenerMap = new HashMap<>();

    public RNModuleHandler(RNJSBridgeDispatcher jsBridgeDispatcher) {
        mDispatcher = jsBridgeDispatcher;
        // Copies the web container from the bridge dispatcher into the inherited field before any
        // dispatch runs.
        mWebContainer = jsBridgeDispatcher.getWebContainer();
    }

    @Override
    public void handle(NativeRpcMessage message) {
        // Routes the call by its method name, so names registered in initListener, such as
        // "_event", reach their inner handler.
        dispatchRpcMessage(message, message.getMethod(), mDispatcher.isIgnoreType());

    }

    @Override
    protected void initListener() {
        super.initListener();
        // super.initListener runs first so that registrations made by the parent are kept
        // alongside the three reserved names.
        mHandlerClassMap.put("_addEventListener", AddEventListenerHandler.class);
        mHandlerClassMap.put("_removeEventListener", RemoveEventListenerHandler.class);
        mHandlerClassMap.put("_event", DispatchEventHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        // The module itself reports only H5, while its three inner handlers accept H5, RN and
        // FLUTTER.
        return webType == WebType.H5;
    }

    @Override
    public void handle(String method, JSONObject params, JSONArray files, long tag, String objectId) {
        // Legacy path. It passes null in place of the message object.
        dispatchMessage(method, null, params, files, tag, objectId);
    }

    @Override
    public void onEvent(String type, String data) {
        dispatchEvent(type, data);
    }

    @Override
    protected RNJSBridgeDispatcher getJSBridgeDispatcher() {
        return mDispatcher;
    }

    @Override
    protected boolean isEventReceiver(MessageHandler handler) {
        return handler instanceof EventReceiver;
    }

    /**
     * Event names that are null or empty are ignored. Otherwise the count rises by one, so two
     * "_addEventListener" calls for "play" give play=2.
     */
    protected void addEvent(NativeRpcMessage message) {
        if (!TextUtils.isEmpty(message.getEvent())) {
            int count = mEventListenerMap.get(message.getEvent()) == null ? 0 : mEventListenerMap.get(message.getEvent());
            mEventListenerMap.put(message.getEvent(), ++count);
        }
    }

    protected void removeEvent(NativeRpcMessage message) {
        if (!TextUtils.isEmpty(message.getEvent())) {
            int count = mEventListenerMap.get(message.getEvent()) == null ? 0 : mEventListenerMap.get(message.getEvent());
            // The count never goes below zero, so extra removals are harmless. With play=1, two
            // removals leave play=0.
            if (count > 0) {
                mEventListenerMap.put(message.getEvent(), --count);
            }
        }
    }

    /**
     * Returns true only while at least one add is still unmatched by a remove. Null or empty names
     * always give false.
     */
    public boolean hasEventListener(String eventType) {
        int count = 0;
        if (!TextUtils.isEmpty(eventType)) {
            count = mEventListenerMap.get(eventType) == null ? 0 : mEventListenerMap.get(eventType);
        }
        return count > 0;
    }

    @Override
    protected void notFount(long tag, String objectID) {
        mDispatcher.callbackError(404, tag, objectID);
    }

    @Override
    protected void notFound(NativeRpcMessage message) {
        mDispatcher.callbackResult(NativeRpcResult.configError(message, 404));
    }

    /**
     * Returns 1 by default, so DispatchEventHandler replies through callbackResult. A subclass
     * that returns any other value for an event sends it through callbackResultForEvaJs instead.
     */
    protected int getEventCallbackType(String eventType) {
        return 1;
    }


    /**
     * Inner classes are non-static so that they can update and read the outer handler's listener
     * counts.
     */
    public class AddEventListenerHandler extends RNRpcInnerHandler {

        public AddEventListenerHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            RNModuleHandler.this.addEvent(message);
            // Success is reported even when the event name is empty and nothing was counted.
            mDispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }
    }

    public class RemoveEventListenerHandler extends RNRpcInnerHandler {

        public RemoveEventListenerHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            RNModuleHandler.this.removeEvent(message);
            mDispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }
    }

    public class DispatchEventHandler extends RNRpcInnerHandler {

        public DispatchEventHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            String eventType = message.getEvent();
            // Forwards the event's params when a listener is registered or the message forces
            // delivery. Otherwise the event is dropped and no reply is sent.
            if (RNModuleHandler.this.hasEventListener(eventType) || message.isEventForce()) {
                if (RNModuleHandler.this.getEventCallbackType(eventType) == 1) {
                    mDispatcher.callbackResult(NativeRpcResult.configSuccess(message, message.getParams()));
                } else {
                    mDispatcher.callbackResultForEvaJs(NativeRpcResult.configSuccess(message, message.getParams()));
                }
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN || webType == WebType.FLUTTER;
        }
    }
}
