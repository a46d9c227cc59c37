/*
 * Serves three RN RPC methods for analytics. "pushSource" and "popSource" push and pop route names
 * on the shared RouterRecordManager, which records RN screen navigation. "eventTrack" forwards an
 * event id and its params to EventTrackUtil. Every handler replies with success through the
 * dispatcher, wrapping its payload with RPCResponse.Builder, even when arguments are missing.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.selritia.virtualcharacter.vchar_common.event_track.ActivityType;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventTrackModuleHandler extends RNRpcModuleHandler {
    private static final String TAG = EventTrackModuleHandler.class.getName();

    public EventTrackModuleHandler(RNJSBridgeDispatcher dispatchProxy) {
        super(dispatchProxy);
    }


    @Override
    public void initHandler() {
        // Each method maps to its own handler class; the classes below are inner, non-static
        // classes, unlike the static ones in the other modules.
        mHandlerClassMap.put("pushSource", PushSourceHandler.class);
        mHandlerClassMap.put("popSource", PopSourceHandler.class);
        mHandlerClassMap.put("eventTrack", EventTrackHandler.class);

    }

    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }

    /**
     * As a non-static inner class, its constructor also takes the enclosing
     * EventTrackModuleHandler instance implicitly.
     */
    class PushSourceHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public PushSourceHandler(RNJSBridgeDispatcher dispatchProxy) {
            super(dispatchProxy);
            dispatcher = dispatchProxy;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // A missing route becomes "", and that empty string is still pushed.
            String push = message.getParams().optString("route");
            VCLogUtil.d(TAG, "PushSourceHandler push=" + push);
            // Tags the entry as an RN screen; popSource removes by name only, so it passes no
            // type.
            RouterRecordManager.getInstance().push(push, ActivityType.RN);

            // Replies with an empty payload; the push has no result to report.
            JSONObject resultJson = new RPCResponse.Builder().response(new JSONObject()).build();
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message, resultJson));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    class PopSourceHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public PopSourceHandler(RNJSBridgeDispatcher dispatchProxy) {
            super(dispatchProxy);
            dispatcher = dispatchProxy;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // Stays null only if reading params throws, in which case pop(null) is still called
            // below.
            String pop = null;

            try {
                pop = message.getParams().optString("route");
                VCLogUtil.d(TAG, "PushSourceHandler pop=" + pop);

            } catch (Exception e) {
                VCLogUtil.e(TAG, "Error creating JSON response" + e.getMessage().toString());
            }

            // Runs outside the try, so the pop and the success reply happen even if reading the
            // route failed.
            RouterRecordManager.getInstance().pop(pop);

            JSONObject resultJson = new RPCResponse.Builder().response(new JSONObject()).build();
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message, resultJson));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    class EventTrackHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public EventTrackHandler(RNJSBridgeDispatcher dispatchProxy) {
            super(dispatchProxy);
            dispatcher = dispatchProxy;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            String event = message.getParams().optString("eventId");

            JSONObject extra = message.getParams().optJSONObject("params");
            // An absent or non-object "params" is replaced by an empty object, so the loop and the
            // echoed response work the same.
            if (extra == null) {
                extra = new JSONObject();
            }
            Map<String, String> extraMap = new HashMap<>();

            // Copy the params into a Map<String, String> for tracking
            Iterator<String> iterator = extra.keys();
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns non-string values into text, so {"count": 3, "tab": "home"}
                    // becomes {"count" -> "3", "tab" -> "home"}; nested objects become their JSON
                    // text.
                    extraMap.put(key, extra.optString(key));
                }
            } catch (Exception e) {
                // A failure stops the copy, but keys copied so far are still tracked below.
                VCLogUtil.d(TAG, "Error creating JSON response" + e.getMessage().toString());
                e.printStackTrace();
            }
            // The event is tracked even when eventId is missing, which gives "".
            EventTrackUtil.trackEventMap(event, extraMap);

            // The response echoes the params object, or the empty replacement, not the string map.
            JSONObject resultJson = new RPCResponse.Builder().response(extra).build();
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message, resultJson));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
