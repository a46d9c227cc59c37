/*
 * Bridges React Native and the app's EventBus through four RPC methods, which all go to one inner
 * handler that branches on the method name. "postEvent" posts an RNCommonEvent on the default
 * EventBus and runs login and logout side effects for a few known ids. "register", "unregister"
 * and "unregisterAll" work through the RNEventBusManager of the current screen. They use the
 * fragment if it is an IVcRNContext, and otherwise the activity. A registered listener forwards
 * each matching event back to the RN host as a "vcharacter.vcharMessage" event. Every call ends in
 * exactly one callbackResult, either success with the eventId or error code 1009.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.RNHost;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.netease.eventstatis.EventStatisManager;
import com.netease.yq.common.webview.YQWebView;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.LoginEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.RNCommonEvent;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EventModuleHandler extends RNRpcModuleHandler {


    public EventModuleHandler(RNJSBridgeDispatcher dispatchProxy) {
        super(dispatchProxy);
    }

    @Override
    protected void initHandler() {
        // All four methods share one handler class; handleInner tells them apart with
        // message.getMethod().
        mHandlerClassMap.put("register", EventManagerHandler.class);
        mHandlerClassMap.put("postEvent", EventManagerHandler.class);
        mHandlerClassMap.put("unregister", EventManagerHandler.class);
        mHandlerClassMap.put("unregisterAll", EventManagerHandler.class);
    }

    @Override
    public boolean supportWebType(WebType webType) {
        return webType == WebType.RN;
    }

    public static class EventManagerHandler extends RNRpcInnerHandler {
        private static final String TAG = EventManagerHandler.class.getName();
        private RNJSBridgeDispatcher dispatcher;

        public EventManagerHandler(RNJSBridgeDispatcher dispatchProxy) {
            super(dispatchProxy);
            dispatcher = dispatchProxy;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // optString never returns null; a missing eventId becomes "". This matters for the
            // switch in handleSpecificEvent and for the equals call in the register listener.
            String eventId = message.getParams().optString("eventId");
            // This is null when eventParams is absent or is not a JSON object, and it is passed on
            // as is.
            JSONObject eventParams = message.getParams().optJSONObject("eventParams");
            String eventType = message.getMethod();
            if (eventType.equals("postEvent")) {
                RNCommonEvent event = new RNCommonEvent(eventId, eventParams);
                // Any EventBus subscriber sees the event before the special cases below run and
                // before the RN side gets its reply.
                EventBus.getDefault().post(event);

                handleSpecificEvent(event);

                // The success payload echoes the eventId, wrapped by RPCResponse.Builder; only a
                // JSONException from building it leads to the 1009 error below.
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("eventId", eventId);
                    JSONObject successJson =
                            new RPCResponse.Builder().response(resultJson).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(message, successJson));
                } catch (JSONException e) {
                    VCLogUtil.e(TAG, "Error creating JSON response" + e.getMessage());
                    dispatcher.callbackResult(
                            NativeRpcResult.configError(message, 1009, e.getMessage()));
                }

            } else {
                //注册到EventBus

                Fragment fragment = dispatcher.getFragment();
                Activity activity = dispatcher.getActivity();
                // Rejected when neither the fragment nor the activity is an IVcRNContext, or when
                // eventId is empty for a method other than unregisterAll; && binds tighter than ||.
                if (!(fragment instanceof IVcRNContext)
                        && !(activity instanceof IVcRNContext)
                        || (TextUtils.isEmpty(eventId) && !"unregisterAll".equals(eventType))) {
                    VCLogUtil.e(
                            TAG,
                            "VCharMessageHandler: fragment is not IVcRNContext or eventId is empty");
                    dispatcher.callbackResult(
                            NativeRpcResult.configError(
                                    message,
                                    1009,
                                    "VCharMessageHandler: fragment is not IVcRNContext or eventId is empty"));
                    return;
                }
                // When both qualify, the fragment wins; the check above guarantees at least one of
                // the two is an IVcRNContext.
                IVcRNContext iVcRNContext =
                        fragment instanceof IVcRNContext ? (IVcRNContext) fragment : (IVcRNContext) activity;
                // May be null; the listener below checks it on every delivery instead of failing
                // registration.
                RNHost rnHost = iVcRNContext.getRNHost();
                RNEventBusManager eventBusManager = iVcRNContext.getEventBusManager();
                try {
                    switch (eventType) {
                        case "register":
                            if (eventBusManager != null) {
                                // The listener is tied to this eventId. It re-checks the id of
                                // each delivered event, so only matching events are sent to RN,
                                // with eventParams serialized to a JSON string.
                                eventBusManager.registerOnce(
                                        eventId,
                                        (eventBusInfo -> {
                                            if (eventId.equals(eventBusInfo.eventId)) {
                                                NativeRpcMessage rcpMsg =
                                                        NativeRpcMessage.configEvent(
                                                                "vcharacter.vcharMessage",
                                                                eventBusInfo.eventId,
                                                                eventBusInfo.eventParams.toString());
                                                if (rnHost != null) {
                                                    rnHost.dispatchEvent(rcpMsg);
                                                }
                                            }
                                        }));
                            } else {
                                // A missing manager is only logged; the call still falls through
                                // to the success reply below.
                                VCLogUtil.e(TAG, "EventBusManager is null");
                            }
                            break;
                        case "unregister":
                            if (eventBusManager != null) {
                                eventBusManager.unregister(eventId);
                            } else {
                                VCLogUtil.e(TAG, "EventBusManager is null");
                            }
                            break;
                        case "unregisterAll":
                            if (eventBusManager != null) {
                                eventBusManager.unregisterAll();
                            } else {
                                VCLogUtil.e(TAG, "EventBusManager is null");
                            }
                            break;
                        default:
                            // Reached only for a method name other than register, unregister and
                            // unregisterAll; it is also answered with success.
                            VCLogUtil.e(TAG, "method not found");
                            break;
                    }
                    // Success is sent even when the manager was null or the method was unknown, so
                    // a success reply does not prove the action took effect.
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("eventId", eventId);
                    JSONObject successJson = new RPCResponse.Builder().response(resultJson).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(message, successJson));
                } catch (Exception e) {
                    VCLogUtil.e(TAG, "Error creating JSON response" + e.getMessage());
                    dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
                }
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

        //处理特殊情况
        public void handleSpecificEvent(RNCommonEvent event) {
            VCLogUtil.i(TAG, "handleSpecificEvent" + event.eventId);
            switch (event.eventId) {
                case "LogoutEvent": {
                    // Logout clears the local user, the statistics user and all web view cookies,
                    // in that order.
                    UserInfoUtil.logout();
                    EventStatisManager.logoutUser();
                    YQWebView.clearAllCookies(ContextManager.getInstance().getContext());
                    break;
                }
                case "LoginEvent": {
                    // LoginEvent subscribers receive a typed event with the same id and params, in
                    // addition to the RNCommonEvent already posted.
                    EventBus.getDefault().post(new LoginEvent(event.eventId, event.eventParams));
                    UserInfoUtil.IMLoginAndCheckLogout();

                    break;
                }
                case "RefreshLoginEvent": {
                    // Same IM login step as LoginEvent, but without posting a LoginEvent.
                    UserInfoUtil.IMLoginAndCheckLogout();

                    break;
                }
            }
        }
    }
}
