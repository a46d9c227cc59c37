/*
 * Serves the React Native navigation calls: it opens RN pages, dialogs, web views, chat pages,
 * Lofter and arbitrary scheme URLs, and closes pages or dialogs. `initHandler` maps each JS method
 * name to an inner handler class. Each handler reads its parameters with `opt*` getters, so
 * missing keys become "", 0, false or null instead of throwing. The handlers act on whatever
 * activity the dispatcher currently holds and then report success or an error code through
 * `callbackResult`. Tab switching and scroll notifications reach into `MainActivity`. Dialog
 * closing is sent as an `EventBus` event, and a delayed RN dialog goes through
 * `GlobalDialogManager` on the UI thread.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.netease.yunxin.kit.common.ui.utils.MainTask;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseDialogEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.webView.VCharWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RouterModuleHandler extends RNRpcModuleHandler {
    /**
     * Uses the fully qualified class name, so log lines from every inner handler share one tag.
     */
    private final static String TAG = RouterModuleHandler.class.getName();

    public RouterModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void initHandler() {
        //路由模块
        mHandlerClassMap.put("startRN", StartRNHandler.class);//打开RN的业务页面
        mHandlerClassMap.put("startH5", StartWebViewHandler.class);//打开webview
        mHandlerClassMap.put("popNative", PopNativeHandler.class);//关闭容器
        mHandlerClassMap.put("startChat", StartChatNativeHandler.class);//打开聊天的业务页面
        mHandlerClassMap.put("switchTab", SwitchTabHandler.class);//切换导航栏
        mHandlerClassMap.put("onPageScroll", OnPageScrollTabHandler.class);//页面滚动
        mHandlerClassMap.put("popNativeDialog", PopNativeDialogHandler.class);//关闭dialog
        mHandlerClassMap.put("jumpLofter", JumpLofterHandler.class);//跳转Lofter
        mHandlerClassMap.put("jumpSchemeUrl", JumpSchemeUrlHandler.class);//跳转通用scheme
    }


    @Override
    public boolean supportWebType(WebType webType) {
        // Answers only for React Native containers; every inner handler repeats the same check.
        return WebType.RN == webType;
    }

    class SwitchTabHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public SwitchTabHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            // An absent `tabName` reaches `switchTab` as "", with no check here.
            String tabName = nativeRpcMessage.getParams().optString("tabName");
            Activity activity = dispatcher.getActivity();
            // Tab switching only works inside MainActivity.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.switchTab(tabName);
                // Success is reported as soon as `switchTab` returns; no result from the switch
                // itself is sent back.
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            } else {
                // The message names the actual host class, or "null", to show where the call came
                // from.
                String errMsg = "activity is not MainActivity: " + (activity == null ? "null" : activity.getClass().getName());
                VCLogUtil.e(TAG, errMsg);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE,errMsg));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    class StartWebViewHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public StartWebViewHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            // `url` is "" when absent and `params` is null when absent or not an object; both go
            // to `launch` unchecked.
            String url = nativeRpcMessage.getParams().optString("url");
            JSONObject params = nativeRpcMessage.getParams().optJSONObject("params");
            VCharWebViewActivity.launch(dispatcher.getActivity(), url,params);
            // Success only means `launch` returned without throwing; nothing about the opened page
            // is reported.
            dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 打开一个RN业务页面
     */
    class StartRNHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public StartRNHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            String route = nativeRpcMessage.getParams().optString("route");
            JSONObject params = nativeRpcMessage.getParams().optJSONObject("params");
            // Defaults to false, so a message without `popLayerStyle` opens a full RN page rather
            // than a dialog.
            boolean isPopDialog = nativeRpcMessage.getParams().optBoolean("popLayerStyle");
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            if (isPopDialog) {
                // An absent delay is 0 and an absent `containerRoute` is "".
                int popDelayTime = nativeRpcMessage.getParams().optInt("popDelayTime");
                String containerRoute = nativeRpcMessage.getParams().optString("containerRoute");
                // The dialog is posted to the UI thread after the delay and uses the captured
                // `route` and `params`; the success reply below goes out before the dialog
                // appears.
                MainTask.getInstance().runOnUIThreadDelay(
                        new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialogManager.getInstance().showRnCommonDialog(containerRoute,route,params);
                            }
                        }, popDelayTime);
            } else {
                // Resolves the short route into a full page address against the current RN server
                // host.
                String routeName = EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), route);
                Activity activity = dispatcher.getActivity();
                boolean replace = nativeRpcMessage.getParams().optBoolean("replace");
                RNCommonActivity.launch(activity, routeName, params);
                // The new page is launched before the caller is finished, so `replace` makes the
                // new page take the caller's place in the stack.
                if (replace) {
                    dispatcher.getActivity().finish();
                }
            }
            // Both branches end here, so success is reported even when the dialog is still waiting
            // on its delay.
            dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 打开聊天页面
     */
    class StartChatNativeHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public StartChatNativeHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            try {
                VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
                // Missing string keys become "", and missing numeric keys become 0.
                String vcUserChatId = nativeRpcMessage.getParams().optString("vcUserChatId").toString();
                String vcCharacterBgUrl = nativeRpcMessage.getParams().optString("vcCharacterBgUrl").toString();
                int vcCharacterFree = nativeRpcMessage.getParams().optInt("vcCharacterFree");
                int vcCharacterFreeType= nativeRpcMessage.getParams().optInt("vcCharacterFreeType");
                boolean replace = nativeRpcMessage.getParams().optBoolean("vcReplace");
                // `FLAG_ACTIVITY_CLEAR_TOP` asks Android to drop any activities above an existing
                // instance of the target, rather than stacking a second chat page.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                        .withParam("vcUserChatId", vcUserChatId)
                        .withParam("vcCharacterBgUrl", vcCharacterBgUrl)
                        .withParam("vcCharacterFreeType",""+vcCharacterFreeType)
                        .withParam("vcCharacterFree",""+vcCharacterFree)
                        .withContext(dispatcher.getActivity())
                        .withIntentParam(intent)
                        .navigate();
                // This reads the `vcReplace` key, not the `replace` key that `startRN` reads. The
                // current page is finished only after `navigate` has been called.
                if (replace) {
                    dispatcher.getActivity().finish();
                }
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            } catch (Exception e) {
                VCLogUtil.e(TAG, "Error in StartChatNativeHandler: " + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 关闭在栈顶的 当前页面
     */
    class PopNativeHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public PopNativeHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            Activity activity = dispatcher.getActivity();
            // With no activity there is nothing to close.
            if (activity == null) {
                VCLogUtil.i(TAG, "activity finish error: activity is null");
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, "activity is null"));
                return;
            }
            try {
                // When the record manager reports the page as root, the main activity is opened
                // before this page is finished.
                if (RouterRecordManager.getInstance().isRoot()) {
                    RouteUtils.jumpMainActivity(activity);
                }
                activity.finish();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            } catch (Exception e) {
                e.printStackTrace();
                VCLogUtil.e(TAG, activity.getClass().getName() + " finish error");
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    class PopNativeDialogHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public PopNativeDialogHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {

            try {
                VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
                // `dialogName` is "" when absent. Which dialog closes, if any, is decided by the
                // `CloseDialogEvent` subscribers, and success is reported whether or not one
                // handles it.
                String dialogName = nativeRpcMessage.getParams().optString("dialogName").toString();
                //发送关闭dialog事件
                EventBus.getDefault().post(new CloseDialogEvent(dialogName));
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            } catch (Exception e) {
                e.printStackTrace();
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    class OnPageScrollTabHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public OnPageScrollTabHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            String tabName = nativeRpcMessage.getParams().optString("tabName");
            // `isChange` defaults to false when absent.
            boolean  isChange = nativeRpcMessage.getParams().optBoolean("isChange");
            Activity activity = dispatcher.getActivity();
            // Like tab switching, scroll notifications reach only `MainActivity`; any other host
            // gets 1009.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.onRnScroll(tabName,isChange);
                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            } else {
                String errMsg = "activity is not MainActivity: " + (activity == null ? "null" : activity.getClass().getName());
                VCLogUtil.e(TAG, errMsg);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE,errMsg));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 从 rn端 打开任意url
     */
    class JumpSchemeUrlHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public JumpSchemeUrlHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            String schemeUrl = nativeRpcMessage.getParams().optString("schemeUrl");
            // `optString` returns "" for a missing key, so this single check rejects both an
            // absent and an empty URL.
            if(!TextUtils.isEmpty(schemeUrl)){
                RouteUtils.jumpCommonUrl(schemeUrl);

                dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage));
            }else {
                // Rejected with `PARAM_INVALID_ERR_CODE` 1099 and no message text.
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.PARAM_INVALID_ERR_CODE));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * 跳转lofter
     */
    class JumpLofterHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public JumpLofterHandler(RNJSBridgeDispatcher dispatcher) {
            super(dispatcher);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleInner(NativeRpcMessage nativeRpcMessage) {
            VCLogUtil.i(TAG, nativeRpcMessage.getMethod() + "|params" + nativeRpcMessage.getParams());
            String url = nativeRpcMessage.getParams().optString("url");
            Activity activity = dispatcher.getActivity();
            JSONObject josnRet = new JSONObject();
            try {
                // The boolean from `jumpLofter` decides the reply. True gives success with
                // `{"apiCode":0,"response":{"result":true}}`, and false gives 1009 with a fixed
                // failure message.
                boolean resultState = RouteUtils.jumpLofter(activity, url);
                josnRet.put("result",resultState);
                if(resultState){
                    JSONObject result = new RPCResponse.Builder().response(josnRet).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(nativeRpcMessage,result));
                }else {
                    dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, "跳转失败"));
                }
            } catch (JSONException e) {
                String errMsg = "Error in JumpLofterHandler: " + e.getMessage();
                VCLogUtil.e(TAG, errMsg);
                dispatcher.callbackResult(NativeRpcResult.configError(nativeRpcMessage, RPCResponse.UNKNOWN_ERR_CODE, errMsg));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }
}
