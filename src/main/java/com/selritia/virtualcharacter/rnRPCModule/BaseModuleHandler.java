/*
 * Exposes native Android features to React Native code over an RPC bridge. initHandler maps each
 * JS method name to an inner handler class, and the base module handler dispatches incoming calls
 * through that map. Each handler reads its arguments from the NativeRpcMessage params, does its
 * work, and replies through dispatcher.callbackResult, either with success or with error code
 * 1009. Most handlers reply before handleInner returns; GetAppUpdateHandler replies from a worker
 * thread and DownloadPicHandler replies from permission or download callbacks. Handlers share no
 * fields with each other and reach the rest of the app through EventBus, StorageUtil and static
 * utilities.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler;
import com.netease.commonupgrade.CommonUpgradeImpl;
import com.netease.commonupgrade.CommonUpgradeInfo;
import com.netease.yunxin.kit.common.utils.PermissionUtils;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.RNCommonFragment;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.utils.FalconUtil;
import com.selritia.virtualcharacter.utils.MainPageUtil;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseInputEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.FetterUnreadEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMUnreadEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.input.EmojiManager;
import com.selritia.virtualcharacter.vchar_common.toast.VcToast;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.ImageDownloadUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ImageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.NotificationUtils;
import com.selritia.virtualcharacter.vchar_common.utils.NumberUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ShareUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.VCDeviceManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.vchar_common.utils.permission.VCPermission;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module for React Native pages only. Every inner handler also overrides supportWebType to accept
 * only WebType.RN, so the module and each of its methods are limited to the same web type.
 */
public class BaseModuleHandler extends RNRpcModuleHandler {
    /**
     * Used as the log tag by every inner handler, so their log lines carry the outer class's
     * canonical name rather than the handler's own name.
     */
    private static final String TAG = BaseModuleHandler.class.getCanonicalName();

    /**
     * The dispatcher given here is handed to the base class; each inner handler receives its own
     * dispatcher through its constructor and keeps it to reply to the caller.
     */
    public BaseModuleHandler(RNJSBridgeDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void initHandler() {
        // Keys are the method names the JS side calls and values are handler classes, not
        // instances. Several keys differ from their class names, for example "setTabUnreadCount"
        // goes to ShowUnreadOnMain and "getEmojis" goes to EmojiHandler, so search by key when
        // tracing a call.
        mHandlerClassMap.put("uploadPic", UploadPicHandler.class);
        mHandlerClassMap.put("downloadPic", DownloadPicHandler.class);
        mHandlerClassMap.put("getAppInfo", GetAppInfoHandler.class);
        mHandlerClassMap.put("getAppUpdate", GetAppUpdateHandler.class);
        mHandlerClassMap.put("isVisible", IsVisibleHandler.class);
        mHandlerClassMap.put("showKeyboard", ShowKeyboardHandler.class);
        mHandlerClassMap.put("hideKeyboard", HideKeyboardHandler.class);
        mHandlerClassMap.put("clearInputCache", ClearInputCacheHandler.class);
        mHandlerClassMap.put("openPush", OpenPushHandler.class);

        mHandlerClassMap.put("getEmojis", EmojiHandler.class);
        mHandlerClassMap.put("getConfig", ConfigHandler.class);
        mHandlerClassMap.put("commonShare", CommonShareHandler.class);
        mHandlerClassMap.put("getShareParams", GetShareParamsHandler.class);
        mHandlerClassMap.put("isLowDevice", IsLowDeviceHandler.class);
        mHandlerClassMap.put("showToast", ShowToastHandler.class);
        mHandlerClassMap.put("saveLog", SaveLogHandler.class);
        mHandlerClassMap.put("uploadLog", UploadLogHandler.class);
        mHandlerClassMap.put("setTabUnreadCount", ShowUnreadOnMain.class);
        mHandlerClassMap.put("showFetterUnread", ShowFetterUnreadHandler.class);
        mHandlerClassMap.put("resetRNBundle", ResetRnBundleHandler.class);
        mHandlerClassMap.put("getCurrentTab", MainTabHandler.class);
    }

    /**
     * Returns true only for WebType.RN and false for every other type.
     */
    @Override
    public boolean supportWebType(WebType webType) {
        return WebType.RN == webType;
    }


    /**
     * Uploads a local file with the caller's token, bucket and object name. It replies with the
     * HTTP code, errCode and errMsg taken from the server response, and the object name that
     * CallRet reports.
     */
    class UploadPicHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public UploadPicHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // optString returns an empty string for a missing key, so absent parameters reach
            // ImageUtil.uploadPic as "" rather than null.
            String uploadToken = message.getParams().optString("uploadToken");
            String bucketName = message.getParams().optString("bucketName");
            String objectName = message.getParams().optString("objectName");
            String filePath = message.getParams().optString("filePath");

            // the upload token is kept out of the log
            VCLogUtil.i(TAG, message.getMethod() + "|bucketName" + bucketName + "|objectName" + objectName);
            Activity activity = dispatcher.getActivity();
            JSONObject responseObj = new JSONObject();
            try {
                // The upload runs synchronously on the thread that called handleInner, so the
                // reply is sent only after uploadPic returns.
                CallRet callRet = ImageUtil.uploadPic(uploadToken, bucketName, objectName, filePath, activity);
                responseObj.put("httpCode", callRet.getHttpCode());

                // The raw response body must be JSON. A non-JSON body throws JSONException, which
                // is caught below and turns the whole call into an error. A JSON body without
                // errCode or errMsg yields empty strings.
                String errCode = new JSONObject(callRet.getResponse()).optString("errCode");
                String errMsg = new JSONObject(callRet.getResponse()).optString("errMsg");
                responseObj.put("errCode", errCode);
                responseObj.put("errMsg", errMsg);
                responseObj.put("objectName", callRet.getFileParam());

                // Every success payload in this module is wrapped by RPCResponse.Builder, so JS
                // receives the same envelope from all handlers.
                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));


            } catch (InvalidParameterException | JSONException e) {
                // Only InvalidParameterException and JSONException are caught here. The exception
                // message goes back to JS as the error text, next to code 1009.
                VCLogUtil.e(TAG, "UploadPicHandler: " + JSON.toJSONString(e));
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
            }

        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Starts an upload of today's log. Success is sent before the upload starts, so the reply says
     * nothing about whether the upload works.
     */
    class UploadLogHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public UploadLogHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                // If building the reply or starting the upload throws, a second reply (the error)
                // is sent after the success reply has already gone out.
                JSONObject res = new RPCResponse.Builder().response(new JSONObject()).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
                VCLogUtil.uploadTodayLog();
            } catch (Exception e) {
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Forwards the unread message count from JS to native listeners as an IMUnreadEvent on the
     * default EventBus.
     */
    class ShowUnreadOnMain extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ShowUnreadOnMain(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                // A missing or non-numeric unreadCount gives 0, and the event is still posted.
                int unreadCount = message.getParams().optInt("unreadCount", 0);
                EventBus.getDefault().post(new IMUnreadEvent(unreadCount));

                JSONObject res = new RPCResponse.Builder().response(new JSONObject()).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Shows a native toast with text supplied by JS.
     */
    class ShowToastHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ShowToastHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                String msg = message.getParams().optString("msg");
                int type = message.getParams().optInt("type", 0); // 0=short, otherwise long
                // Only type 0, or an absent type, gives a short toast. Any other value, including
                // negative ones such as -1, gives a long toast.
                if (type == 0) {
                    VcToast.showShortToast(msg);
                } else {
                    VcToast.showLongToast(msg);
                }

                JSONObject res = new RPCResponse.Builder().response(new JSONObject()).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Opens the native input screen registered under "InputActivity" so JS can collect text.
     * Success is sent as soon as navigation has been requested, not when input is finished.
     */
    class ShowKeyboardHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ShowKeyboardHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            // Missing bgColor or defaultText are passed on as empty strings.
            String bgColor = message.getParams().optString("bgColor");
            String defaultText = message.getParams().optString("defaultText");
            // Navigation uses the context held by ContextManager, not the dispatcher's activity.
            XKitRouter.withKey("InputActivity")
                    .withParam("bgColor", bgColor)
                    .withParam("defaultText", defaultText)
                    .withContext(ContextManager.getInstance().getContext()).navigate();
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Posts a FetterUnreadEvent carrying a character avatar and a notice id, taken from JS.
     */
    class ShowFetterUnreadHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ShowFetterUnreadHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());

                // getString is used on purpose: a missing characterAvatar or noticeId throws
                // JSONException, so no event is posted and the caller gets error 1009.
                String characterAvatar = message.getParams().getString("characterAvatar");
                String noticeId = message.getParams().getString("noticeId");

                FetterUnreadEvent t = new FetterUnreadEvent();
                t.characterAvatar = characterAvatar;
                t.noticeId = noticeId;
                EventBus.getDefault().post(t);
            } catch (JSONException e) {
                VCLogUtil.e(TAG, "ShowFetterUnreadHandler: " + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
                // The early return ends the call after the error reply, so the success reply below
                // is not sent as well.
                return;
            }

            // Reached only when both parameters were present and the event was posted.
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }


    /**
     * Writes a JS-supplied message to the native log through VCLogUtil.logCommon.
     */
    class SaveLogHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public SaveLogHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                String msg = message.getParams().optString("msg");
                // type defaults to 0 when absent. Its meaning is decided by logCommon, which this
                // handler passes it to without change.
                int type = message.getParams().optInt("type", 0);
                VCLogUtil.logCommon(msg, type);

                JSONObject res = new RPCResponse.Builder().response(new JSONObject()).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }


    /**
     * Asks FalconUtil to force a reset of the React Native bundle for the current activity, then
     * reports success.
     */
    class ResetRnBundleHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ResetRnBundleHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // Runs before the reply, so the reply goes out only after forceResetRnBundle has
            // returned.
            FalconUtil.INSTANCE.forceResetRnBundle(dispatcher.getActivity());
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Opens the system notification settings for the app from the current activity, then replies
     * at once without waiting for the user.
     */
    class OpenPushHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public OpenPushHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            NotificationUtils.openNotificationSettings(dispatcher.getActivity());
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Reports which main-screen tab is current, by route name and by position.
     */
    class MainTabHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public MainTabHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                JSONObject responseObj = new JSONObject();
                // The route name comes from RouterRecordManager. Any exception thrown here or in
                // the index lookup is caught below and sent as error 1009 with its message.
                String tabName = RouterRecordManager.getInstance().getMainTabRouterName();
                responseObj.put("tabName", tabName);
                // The tabs of the main screen, as MainActivity builds them for the mode; -1 if none has this route.
                responseObj.put("tabIndex", MainPageUtil.getTabIndexByRoute(MainPageUtil.getTabInfo(
                        UserInfoUtil.isTeenagerModel() ? "teenagerModel" : "generalModel"), tabName));

                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));

            } catch (Exception e) {
                VCLogUtil.e(TAG, "MainTabHandler: " + e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Reports whether the calling RN page is in the foreground, judged by the lifecycle state of
     * its host.
     */
    class IsVisibleHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public IsVisibleHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            JSONObject responseObj = new JSONObject();
            // Stays null when the host is neither an RNCommonFragment nor a FragmentActivity. Null
            // does not equal RESUMED, so such hosts always report isVisible false.
            Lifecycle.State state = null;
            Fragment fragment = dispatcher.getFragment();
            // A hosting RNCommonFragment takes priority, because a fragment can be hidden while
            // its activity is still resumed.
            if (fragment instanceof RNCommonFragment) {
                RNCommonFragment rn_fragment = (RNCommonFragment) fragment;
                state = rn_fragment.getLifecycle().getCurrentState();
            } else {
                // Used only when the page is not in an RNCommonFragment, and then only if the
                // activity is a FragmentActivity and so has a lifecycle.
                Activity activity = dispatcher.getActivity();
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    state = fragmentActivity.getLifecycle().getCurrentState();
                }
            }

            try {
                // Only RESUMED counts as visible. A host that is STARTED but paused, for example
                // behind a dialog activity, reports false.
                responseObj.put("isVisible", Lifecycle.State.RESUMED == state);
                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));

            } catch (JSONException e) {
                VCLogUtil.e(TAG, "GetAppUpdateHandler: " + JSON.toJSONString(e));
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Replies with value true or false, as decided by VCDeviceManager for the current activity.
     */
    class IsLowDeviceHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public IsLowDeviceHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                JSONObject responseObj = new JSONObject();
                // VCDeviceManager is reached through its companion getInstance with the activity.
                // Any exception, including one from that call, becomes error 1009 with no message.
                responseObj.put("value", VCDeviceManager.Companion.getInstance(dispatcher.getActivity()).isLowDevice());
                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Asks the native input screen to close by posting CloseInputEvent(true) on the default
     * EventBus, then replies at once without waiting for it to close.
     */
    class HideKeyboardHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public HideKeyboardHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;
        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            EventBus.getDefault().post(new CloseInputEvent(true));
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Returns whatever ShareUtil.getShareParams provides, turned into a JSONObject and wrapped in
     * the usual envelope.
     */
    class GetShareParamsHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public GetShareParamsHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                // If the share params cannot be turned into a JSONObject, the exception is logged
                // and JS gets error 1009 without a message.
                JSONObject res = new RPCResponse.Builder().response(new JSONObject(ShareUtil.getShareParams())).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Starts a share through ShareUtil using parameters from JS.
     */
    class CommonShareHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public CommonShareHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            // The JS key "imagePath" becomes localCoverUrl. Absent string keys become "" and an
            // absent shareType becomes 0.
            String localCoverUrl = message.getParams().optString("imagePath");
            String shareTitle = message.getParams().optString("shareTitle");
            String shareContent = message.getParams().optString("shareContent");
            int shareType = message.getParams().optInt("shareType");
            String targetUrl = message.getParams().optString("targetUrl");
            // The JS key "singleImage" controls the system-share switch and defaults to false.
            boolean usingSystemShare = message.getParams().optBoolean("singleImage", false);
            String shareTag = message.getParams().optString("shareTag");
            ShareUtil.commonShare(dispatcher.getActivity(), shareType, usingSystemShare, shareTitle, shareContent, localCoverUrl, targetUrl, shareTag);

            // Success only means the share was started. The user may still cancel it or it may
            // fail later, and that is not reported.
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Looks up one common configuration value by key and returns it as "value".
     */
    class ConfigHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ConfigHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            try {
                // A missing configKey is looked up as the empty string. Whatever ConfigUtil
                // returns for it is sent back as it is.
                String key = message.getParams().optString("configKey");
                JSONObject responseObj = new JSONObject();
                responseObj.put("value", ConfigUtil.getCommonValue(key));
                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
            } catch (Exception e) {
                VCLogUtil.e(TAG, e.getMessage());
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Returns every known emoji as one JSON object that maps each emoji's text to its asset path.
     */
    class EmojiHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public EmojiHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            List<EmojiManager.EmojiEntry> emojis = EmojiManager.getAllEmojis();
            // An empty emoji list counts as a failure, error 1009 with no message, not as an empty
            // success.
            if (emojis.isEmpty()) {
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
            } else {
                JSONObject responseObj = new JSONObject();
                Map<String, String> emojisInfo = new HashMap<>();
                try {
                    // Keys are the emoji text. If two entries share the same text, the later
                    // entry's asset path replaces the earlier one.
                    for (EmojiManager.EmojiEntry entry : emojis) {
                        emojisInfo.put(entry.text, entry.assetPath);
                    }

                    // The map is serialized with fastjson and then parsed again with org.json,
                    // because responseObj.put needs an org.json value.
                    responseObj.put("emojis", new JSONObject(JSON.toJSONString(emojisInfo)));

                    JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));
                } catch (Exception e) {
                    VCLogUtil.e(TAG, "EmojiHandler" + e.getMessage());
                    dispatcher.callbackResult(NativeRpcResult.configError(message, 1009));
                }
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Gathers device and app facts into one flat JSON object for JS, for example user agent,
     * device id, versions, network type, time zone and channel.
     */
    class GetAppInfoHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public GetAppInfoHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            // The activity's base context is used for the lookups that need a context; the others
            // read static state.
            Context context = dispatcher.getActivity().getBaseContext();

            JSONObject responseObj = new JSONObject();
            try {

                // The user agent is stored under both "UserAgent" and "User-Agent", so JS can read
                // it by either key.
                responseObj.put("UserAgent", AppInfoUtil.getUserAgent());
                responseObj.put("User-Agent", AppInfoUtil.getUserAgent());
                responseObj.put("AcceptLanguage", AppInfoUtil.getAcceptLanguage());
                responseObj.put("DeviceManufacturer", AppInfoUtil.getDeviceManufacturer());
                responseObj.put("DeviceModel", AppInfoUtil.getDeviceModel());
                responseObj.put("DeviceId", AppInfoUtil.getDeviceId(context));
                responseObj.put("OSVersion", AppInfoUtil.getOsVersion());
                responseObj.put("AppVersionName", AppInfoUtil.getAppVersionName(context));
                responseObj.put("AppVersionCode", AppInfoUtil.getAppVersionCode(context));
                responseObj.put("NetworkType", AppInfoUtil.getNetworkType(context));
                responseObj.put("Timezone", AppInfoUtil.getTimeZone());
                responseObj.put("Platform", AppInfoUtil.getPlatform());
                responseObj.put("IsDebug", AppInfoUtil.isDebug());
                responseObj.put("Channel", AppInfoUtil.getMarketChannel());
                responseObj.put("RNModuleVersion", AppInfoUtil.getRNModuleVersion());

                JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                dispatcher.callbackResult(NativeRpcResult.configSuccess(message, res));

            } catch (JSONException e) {
                VCLogUtil.e(TAG, "UploadPicHandler: " + JSON.toJSONString(e));
                dispatcher.callbackResult(NativeRpcResult.configError(message, 1009, e.getMessage()));
            }
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }

    /**
     * Asks the common upgrade service whether an app update exists. The call runs off the calling
     * thread and replies when it completes.
     */
    class GetAppUpdateHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public GetAppUpdateHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
            // An empty or missing channel falls back to the app's own market channel.
            String channel = rpcMessage.getParams().optString("channel");
            if (TextUtils.isEmpty(channel)) {
                channel = AppInfoUtil.getMarketChannel();
            }

            // Copied into a final local so the Runnable below can capture it, since channel may be
            // reassigned above.
            String finalChannel = channel;
            String cuKey = rpcMessage.getParams().optString("userCode");
            Context context = dispatcher.getActivity().getBaseContext();

            // A new single-thread executor is created on each call. shutdown in the finally block
            // still lets the one queued task run to completion while letting the thread end
            // afterwards.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            try {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        CommonUpgradeImpl.setDebug(false);
                        // userCode is sent as a number only when NumberUtil.isInteger accepts it,
                        // for example "12345" becomes 12345L. Otherwise, including an empty
                        // string, 0L is sent. The reply is sent from the worker thread.
                        CommonUpgradeInfo info = CommonUpgradeImpl.getAppUpdateInfo(context.getApplicationContext(), context.getApplicationContext().getPackageName(), finalChannel, NumberUtil.isInteger(cuKey) ? Long.parseLong(cuKey) : 0L).getInfo();
                        VCLogUtil.e(TAG, "GetAppUpdateHandler-CommonUpgradeInfo: " + JSON.toJSONString(info));
                        // A null info means no usable answer from the service, which is reported
                        // as error 1009 with a fixed message.
                        if (info == null) {
                            VCLogUtil.e(TAG, "GetAppUpdateHandler-CommonUpgradeInfo: null");
                            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "CommonUpgradeInfo is null"));
                            return;
                        }
                        try {
                            // The info is serialized with Gson and parsed into a JSONObject, so JS
                            // receives every field Gson writes for CommonUpgradeInfo.
                            JSONObject responseObj = new JSONObject(new Gson().toJson(info));
                            JSONObject res = new RPCResponse.Builder().response(responseObj).build();
                            dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage, res));
                        } catch (JSONException e) {
                            VCLogUtil.e(TAG, "GetAppUpdateHandler: " + JSON.toJSONString(e));
                            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, e.getMessage()));
                        }
                    }
                });
            } finally {
                executorService.shutdown();
            }

        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }


    /**
     * Clears saved input drafts by writing empty strings to the "inputText" and "inputImage"
     * storage keys, then reports success.
     */
    class ClearInputCacheHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public ClearInputCacheHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage message) {
            VCLogUtil.i(TAG, message.getMethod() + "|params" + message.getParams());
            // Both keys are overwritten with "" and not removed, so readers of these keys see an
            // empty string, not a missing value.
            StorageUtil.putString("inputText", "");
            StorageUtil.putString("inputImage", "");
            dispatcher.callbackResult(NativeRpcResult.configSuccess(message));
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }
    }


    /**
     * Saves an image from a URL into the device gallery, asking for storage permission first when
     * the Android version needs it.
     */
    class DownloadPicHandler extends RNRpcInnerHandler {
        private RNJSBridgeDispatcher dispatcher;

        public DownloadPicHandler(RNJSBridgeDispatcher d) {
            super(d);
            dispatcher = d;

        }

        @Override
        public void handleInner(NativeRpcMessage rpcMessage) {
            String imageUrl = rpcMessage.getParams().optString("imageUrl");
            VCLogUtil.i(TAG, rpcMessage.getMethod() + "|params" + rpcMessage.getParams());
            // Both read and write permissions are needed together. Either check passes only when
            // both are held or granted.
            final String[] permissionStorage = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Runtime storage permission is checked only on API level 28 (P) and below; newer
            // versions go straight to saving.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                boolean result = PermissionUtils.hasPermissions(dispatcher.getActivity(), permissionStorage);
                if (result) {
                    saveImage(imageUrl, rpcMessage);
                } else {
                    requestPermission(permissionStorage, imageUrl, rpcMessage);
                }
            } else {
                saveImage(imageUrl, rpcMessage);
            }
        }

        /**
         * Replies only from the download listener, so JS waits until the download succeeds or
         * fails. The failure text from the listener becomes the error message.
         */
        private void saveImage(String path, NativeRpcMessage rpcMessage) {
            // The third argument is passed as null. The saved path given to onDownloadSuccess is
            // not returned to JS.
            ImageDownloadUtil.downloadImageToGallery(dispatcher.getActivity(), path, null, new ImageDownloadUtil.DownloadListener() {
                @Override
                public void onDownloadSuccess(String savePath) {
                    dispatcher.callbackResult(NativeRpcResult.configSuccess(rpcMessage));
                }

                @Override
                public void onDownloadFailed(String e) {
                    dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, e));
                }
            });
        }

        @Override
        public boolean supportWebType(WebType webType) {
            return WebType.RN == webType;
        }

        /**
         * Requests the storage permissions. Saving goes ahead only when every requested permission
         * is granted; every other result ends in denied.
         */
        private void requestPermission(String[] permissions, String imageUrl, NativeRpcMessage rpcMessage) {
            VCPermission.requirePermissions(dispatcher.getActivity(), permissions)
                    .request(new VCPermission.PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionsGranted) {
                            Set<String> permissionsSet = new HashSet<>(permissionsGranted);
                            // onGranted can report only a subset of what was asked for. The image
                            // is saved only when every requested permission is in the granted set.
                            if (permissionsSet.containsAll(Arrays.asList(permissions))) {
                                saveImage(imageUrl, rpcMessage);
                            } else {
                                denied(rpcMessage);
                            }
                        }

                        // A denial, whether one-off or permanent, and an exception during the
                        // request are treated the same way.
                        @Override
                        public void onDenial(@NonNull List<String> permissionsDenied, @NonNull List<String> permissionsDeniedForever) {
                            denied(rpcMessage);
                        }

                        @Override
                        public void onException(@NonNull Exception e) {
                            denied(rpcMessage);
                        }
                    });
        }

        /**
         * Tells the user through a short toast and sends error 1009 with "storage permission
         * denied", so JS gets a reply even when nothing is saved.
         */
        private void denied(NativeRpcMessage rpcMessage) {
            VcToast.showShortToast("请在设置页面添加相关权限");
            dispatcher.callbackResult(NativeRpcResult.configError(rpcMessage, 1009, "storage permission denied"));
        }
    }

}
