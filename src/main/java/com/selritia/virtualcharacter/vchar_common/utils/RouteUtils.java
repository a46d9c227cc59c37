package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.netease.yunxin.kit.common.ui.utils.MainTask;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.RNLoginActivity;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.MainTabChange;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.vchar_common.view.AccountCheckDialog;
import com.selritia.virtualcharacter.vchar_widget.vcpopup.util.VcPopupUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RouteUtils {
    private static final String TAG = RouteUtils.class.getSimpleName();

    /**
     * Does nothing when the user is already logged in. Otherwise it builds a JSON object of React
     * Native page flags, adding source as vcRpPosition only when it is non-empty. The object is
     * serialised by EnvUtil.getRNUrlParams and passed with the login page URL. loginResultNextPage
     * travels as LoginNextPage; realJumpCommonUrl passes the link it could not open here.
     */
    public static void jumpLogin(Activity activity, String source, String loginResultNextPage) {
        if (UserInfoUtil.isLogin()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("isFullScreen", true);
            params.put("vcStartByClient", true);
            if (!TextUtils.isEmpty(source)) {
                params.put("vcRpPosition", source);
            }
            XKitRouter.withKey("RNLoginActivity")
                    .withParam("url", EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), "login"))
                    .withParam("isFullScreen", true)
                    .withParam("params", EnvUtil.getRNUrlParams(params))
                    .withParam("LoginNextPage", loginResultNextPage)
                    .withContext(activity)
                    .navigate();
        } catch (Exception e) {
            // Errors from JSON building or navigation are only logged, so callers get no signal
            // that login did not open.
            VCLogUtil.e(TAG, "jumpLogin" + e.getMessage());
        }
    }

    //跳转登录
    public static void jumpLogin(Activity activity, String source) {
        // The empty source fails the isEmpty check, so no vcRpPosition is sent.
        jumpLogin(activity, source, "");
    }

    //跳转登录
    public static void jumpLogin(Activity activity) {
        jumpLogin(activity, "", "");
    }

    //角色详情
    public static void jumpCharDetail(Activity activity, String characterId) {
        // characterId is sent both as a direct router parameter and inside the serialised params
        // JSON. The "h1-5" tracking event with action 1 is recorded before navigation is
        // attempted.
        JSONObject params = new JSONObject();
        try {
            params.put("vcCharacterId", characterId);
            params.put("vcSendMsgClose", true);
            params.put("isFullScreen", true);
            params.put("vcStartByClient", true);
            addRouterEvent("h1-5", characterId, 1);
            XKitRouter.withKey("RNCommonActivity")
                    .withParam("url", EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), "characterDetail"))
                    .withParam("vcCharacterId", characterId)
                    .withParam("params", EnvUtil.getRNUrlParams(params))
                    .withParam("isFullScreen", true)
                    .withContext(activity)
                    .navigate();
        } catch (Exception e) {
            VCLogUtil.e(TAG, "jumpCharDetail" + e.getMessage());
        }

    }

    //跳转充值
    public static void jumpPayment(Activity activity, String source, int type) {
        // type 0 selects the paymentMain route. Every other value, including negatives, selects
        // paymentNepenthes.
        String route = "";
        if (type == 0) {
            route = "paymentMain";
        } else {
            route = "paymentNepenthes";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("vcPaymentMode", "supply");
            params.put("vcStartByClient", true);
            params.put("isFullScreen", true);
            XKitRouter.withKey("RNCommonActivity")
                    .withParam("url", EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), route))
                    .withParam("params", EnvUtil.getRNUrlParams(params))
                    .withParam("isFullScreen", true)
                    .withContext(activity)
                    .navigate();
        } catch (Exception e) {
            VCLogUtil.e(TAG, "jumpPayment" + e.getMessage());
        }
    }

    public static String createSimpleRNUrl(String route) {
        return "vcharacter://rnpage?route=" + route + "&isFullScreen=true";
    }

    /**
     * vcNeedLogin=true makes realJumpCommonUrl send logged-out users to login, carrying this link
     * as the next page.
     */
    public static String createSimpleRNUrlNeedLogin(String route) {
        return "vcharacter://rnpage?route=" + route + "&isFullScreen=true&vcNeedLogin=true";
    }

    /**
     * source is appended unencoded as vcRpPosition, after the login flag.
     */
    public static String createSimpleRNUrlNeedLoginWithSource(String route, String source) {
        return "vcharacter://rnpage?route=" + route + "&isFullScreen=true&vcNeedLogin=true&vcRpPosition=" + source;
    }

    /**
     * 跳转到应用商店
     */
    public static boolean jumpToMarketUrl(String marketUrl) {
        // Returns false when there is no current activity. It returns true only when startActivity
        // completes. If no app handles the URI, startActivity throws, which is logged and gives
        // false.
        Activity activity = ContextManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(it);
            return true;
        } catch (Exception e) {
            VCLogUtil.e(TAG, "jumpToMarketUrl" + e.getMessage());
        }
        return false;
    }

    /**
     * Any exception from the dispatcher is logged, and this wrapper then returns true.
     */
    public static boolean jumpCommonUrl(String linkUrl) {
        try {
            return realJumpCommonUrl(linkUrl);
        } catch (Exception e) {
            VCLogUtil.e(TAG, "jumpCommonUrl" + e.getMessage());
        }
        return true;
    }

    /**
     * Returns false only for an empty link or a user-code mismatch. It returns true in every other
     * case, including unknown hosts, unknown schemes and login redirects.
     */
    public static boolean realJumpCommonUrl(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        Activity activity = ContextManager.getInstance().getCurrentActivity();
        Uri uri = Uri.parse(linkUrl);
        String scheme = uri.getScheme();
        // A logged-out user with vcNeedLogin=true is sent to login with the original link as the
        // next page. The method returns true even when there is no activity to start login from.
        boolean needCheckLogin = uri.getBooleanQueryParameter("vcNeedLogin", false);
        if (needCheckLogin) {
            if (!UserInfoUtil.isLogin()) {
                if (activity != null) {
                    jumpLogin(activity, "", linkUrl);
                }
                return true;
            }
        }
        //lofter code一致性检测
        String lofterUserCode = uri.getQueryParameter("lofterUserCode");
        // When the link carries a lofterUserCode that differs from the stored user code, the
        // account-check dialog is shown 200 ms later on the UI thread and navigation stops.
        if (!TextUtils.isEmpty(lofterUserCode)) {
            String currentUserCode = UserInfoUtil.getUserCode();
            if (!lofterUserCode.equals(currentUserCode)) {
                MainTask.getInstance().runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        AccountCheckDialog accountCheckDialog = new AccountCheckDialog();
                        GlobalDialogManager.getInstance().showCustomDialog(accountCheckDialog, AccountCheckDialog.class.getSimpleName());
                    }
                }, 200);
                return false;
            }
        }
        // Links with the app's own scheme are dispatched by host.
        if ("vcharacter".equals(scheme)) {
            String host = uri.getHost();
            if ("rnpage".equals(host)) {
                navigateToRNPage(uri);
            } else if ("webview".equals(host)) {
                navigateToWebViewPage(uri);
            } else if ("native".equals(host)) {
                navigateToNativeActivity(uri);
            } else if ("logincallback".equals(host)) {
                // Only takes effect when the current activity is RNLoginActivity. The URI is
                // delivered as result data, with a fixed request code and RESULT_OK, to its React
                // context.
                if (activity instanceof RNLoginActivity) {
                    RNLoginActivity rnLoginActivity = (RNLoginActivity) activity;
                    rnLoginActivity.getReactContext().onActivityResult(activity, 666001, Activity.RESULT_OK, new Intent().setData(uri));
                }
            } else {
                // An unknown host is tracked as event "s1-4", with action "1" and the full link
                // under the key "actonUrl".
                Map<String, String> param = new HashMap<>();
                param.put("action", "1");
                param.put("actonUrl", linkUrl);
                EventTrackUtil.trackEventMap("s1-4", param);
                VCLogUtil.e(TAG, "jumpCommonUrl: unknown host");
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // 普通链接
            String vcLinkUrl = uri.getQueryParameter("vcLinkUrl");
            if (!TextUtils.isEmpty(vcLinkUrl)) {
                jumpCommonUrl(vcLinkUrl);
            } else {
                navigateToWebViewPage(uri);
            }
        } else if ("market".equals(uri.getScheme())) {
            // Other schemes are ignored but still return true.
            jumpToMarketUrl(linkUrl);
        }
        return true;
    }

    private static void navigateToRNPage(Uri uri) {
        String route = uri.getQueryParameter("route");
        if (route == null) {
            return;
        }
        // 将其他参数作为该页面的参数
        JSONObject param = new JSONObject();
        Set<String> keys = uri.getQueryParameterNames();

        try {
            String simpleName = "RNCommonActivity";
            // 登录页面，单独跳转，检查是否登陆成功
            if (route.equals("login")) {
                // The login route uses the login activity and is skipped entirely if the user is
                // already logged in.
                simpleName = "RNLoginActivity";
                if (UserInfoUtil.isLogin()) {
                    return;
                }
            }
            XKitRouter.Navigation navigation = XKitRouter.withKey(simpleName).withParam("url", EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), route));
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                param.put(key, value);
                navigation.withParam(key, value);
            }
            // popLayerStyle=true shows the page as a dialog through GlobalDialogManager, with
            // containerRoute as its source, instead of starting an activity. isFullScreen defaults
            // to false when the link omits it.
            if (uri.getBooleanQueryParameter("popLayerStyle", false)) {
                String source = uri.getQueryParameter("containerRoute");
                GlobalDialogManager.getInstance().showRnCommonDialog(source, route, param);
            } else {
                navigation.withParam("isFullScreen", uri.getBooleanQueryParameter("isFullScreen", false))
                        .withParam("params", EnvUtil.getRNUrlParams(param))
                        .withContext(ContextManager.getInstance().getCurrentActivity())
                        .navigate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the URI has a url parameter, that inner URL replaces the URI. It becomes the page
     * loaded, and the source of the login flag and forwarded parameters.
     */
    public static void navigateToWebViewPage(Uri uri) {
        XKitRouter.Navigation navigation = XKitRouter.withKey("VCharWebViewActivity");
        String url = uri.getQueryParameter("url");
        if (url != null) {
            uri = Uri.parse(url);
        }
        boolean needCheckLogin = uri.getBooleanQueryParameter("vcNeedLogin", false);
        if (needCheckLogin) {
            if (!UserInfoUtil.isLogin()) {
                // This login redirect passes no next page, so the target is not reopened through
                // LoginNextPage.
                jumpLogin(ContextManager.getInstance().getCurrentActivity());
                return;
            }
        }
        try {
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                // Exact "true" or "false" strings are forwarded as booleans and anything else as
                // strings. A key with no value yields null here, so equals would throw and be
                // caught by the log below.
                if (value.equals("true") || value.equals("false")) {
                    navigation.withParam(key, Boolean.parseBoolean(value));
                } else {
                    navigation.withParam(key, value);
                }
            }
            // The full target URL is set as "url" after the loop.
            navigation.withParam("url", uri.toString());
            navigation.withContext(ContextManager.getInstance().getCurrentActivity())
                    .navigate();
        } catch (Exception e) {
            Log.e("navigateToWebViewPage", e.getMessage());
        }
    }

    /**
     * Applies the same vcNeedLogin gate, then dispatches on route. "chat" opens the chat page with
     * all query parameters forwarded. "main" returns to MainActivity, optionally switching tab.
     * "input" opens InputActivity. Any other route is only logged.
     */
    public static void navigateToNativeActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        boolean needCheckLogin = uri.getBooleanQueryParameter("vcNeedLogin", false);
        if (needCheckLogin) {
            if (!UserInfoUtil.isLogin()) {
                jumpLogin(ContextManager.getInstance().getCurrentActivity());
                return;
            }
        }
        // 按路由分发
        String route = uri.getQueryParameter("route");

        if ("chat".equals(route)) {
            try {
                XKitRouter.Navigation navigation = XKitRouter.withKey("imkit://chat/p2pChat.fun.page");
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    navigation.withParam(key, uri.getQueryParameter(key));
                }
                navigation.withContext(ContextManager.getInstance().getCurrentActivity())
                        .navigate();

            } catch (Exception e) {
                Log.e(TAG, "Error in StartChatNativeHandler: ", e);
            }
        } else if ("main".equals(route)) {
            //切换tab
            if (uri.getQueryParameter("tab") != null) {
                // The MainTabChange event is posted on the UI thread 100 ms later, after
                // jumpMainActivity below has been called.
                MainTask.getInstance().runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MainTabChange(uri.getQueryParameter("tab")));
                    }
                }, 100);
            }
            jumpMainActivity(ContextManager.getInstance().getCurrentActivity());
        } else if ("input".equals(route)) {
            XKitRouter.withKey("InputActivity")
                    .withContext(ContextManager.getInstance().getCurrentActivity())
                    .navigate();
        } else {
            Log.e(TAG, "route is not found: " + route);
        }
    }

    public static void jumpLogin(View view) {
        jumpLogin(view, "");
    }

    public static void jumpLogin(View view, String source) {
        // Converts the view's context to an Activity with VcPopupUtils before delegating.
        jumpLogin(VcPopupUtils.context2Activity(view.getContext()), source, "");
    }

    public static boolean jumpLofter(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("lofter://")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                Log.e(TAG, "jumpLofter error:" + e.getMessage());
            }
        }
        return false;
    }

    public static void jumpMainActivity(Activity context) {
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task, so that instance comes to the front.
        XKitRouter.withKey("MainActivity")
                .withIntentParam(new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                ))
                .withContext(context)
                .navigate();
    }

    /**
     * itemId is used as the tracked event name, and sid is sent as the itemId field. scene and
     * itemType are fixed values.
     */
    public static void addRouterEvent(String itemId, String sid, int action) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "chatDetail");
        params.put("itemType", "role");
        params.put("action", "" + action);
        params.put("itemId", sid);
        EventTrackUtil.trackEventMap(itemId, params);
    }

    public static boolean isActivityInStack(Activity activity, Class<?> cls) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Looks at the top and base activity of at most 10 running tasks. Activities in the middle
        // of a task are not detected. On recent Android versions getRunningTasks returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            ComponentName topActivity = runningTaskInfo.topActivity;
            ComponentName baseActivity = runningTaskInfo.baseActivity;
            Log.d(TAG, "topActivity: " + topActivity + ", baseActivity: " + baseActivity);
            if (topActivity != null && topActivity.getClassName().equals(cls.getName())) {
                return true;
            }
            if (baseActivity != null && baseActivity.getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainActivityInStack(Activity activity) {
        try {
            // Looks up the class by name, so a missing class gives false through the catch.
            return isActivityInStack(activity, Class.forName("com.selritia.virtualcharacter.MainActivity"));
        } catch (Exception e) {
            VCLogUtil.e(TAG, "isMainActivityInStack" + e.getMessage());
            return false;
        }
    }

    public static boolean isJumpToMain(String targetUrl) {
        return targetUrl.startsWith("vcharacter://native?route=main");
    }
}
