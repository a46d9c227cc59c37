/*
 * Opens an in-app web page and then drives it. openWebView fills a shared WebViewConfig with the
 * survey flag, the full-screen choice and a user-agent string holding network type and cutout
 * padding. It then shows the page as a floating view, a same-process activity or a
 * separate-process activity. closeWebview, executeJSText, updateWebView, loadNewUrl and
 * callbackToWeb read the stored config to pick a route: the floating-view proxy singleton, a JSON
 * message over the IPC manager, or the activity singleton. The host forwards its activity
 * lifecycle callbacks, which pass on to the proxy and to ModulesManager, and onActivityResult
 * updates the flag that blocks a second activity from opening.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.ntunisdk.modules.ngwebviewgeneral.aidl.IPCWebViewManager;
import com.netease.ntunisdk.modules.ngwebviewgeneral.callback.WebViewCallback;
import com.netease.ntunisdk.modules.ngwebviewgeneral.entity.WebViewConfig;
import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity.NgWebviewActivity;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity.NgWebviewActivityEx;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.floatview.NgWebviewProxy2;
import com.netease.ntunisdk.util.cutout.CutoutUtil;
import com.netease.ntunisdk.util.cutout.SingleScreenFoldingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context, config, callback, IPC manager and open flag that the open and control methods
 * share; getInst hands out a lazily created shared instance.
 */
public class NgWebView {
    private static final String TAG = "UniSDK NgWebView";
    private static final String SDK_VERSION = "5.6.3";

    // 打开WebView Activity时的请求码与结果码
    private static final int REQUEST_HAS_OPEN_CODE = 2099;
    private static final int RESULT_HAS_OPEN_CODE = 1099;

    /**
     * Volatile so the double-checked locking in getInst never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile NgWebView ngwebview;

    final private String source = "NgWebView";
    final private String moduleName = "ngWebViewGeneral";
    /**
     * Activity passed to the last openWebView call that got past the context check;
     * handleSpecialModel casts it to Activity.
     */
    private Context mContext;
    /**
     * Read without a null check by every control method, so setWebViewConfig or openWebView must
     * have stored a non-null config first.
     */
    private WebViewConfig mWebViewConfig;
    private WebViewCallback mWebViewCallback;
    /**
     * Created and bound only on the separate-process route of openWebView; its presence, with
     * isSingleProcess() false, selects the IPC route in the control methods.
     */
    private IPCWebViewManager mIPCManager;
    /**
     * Blocks a second activity-based open until onActivityResult resets it; floating views do not
     * check it.
     */
    private boolean isActivityHasOpen = false;


    /**
     * The outer check skips locking once the instance exists; the inner one, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static NgWebView getInst() {
        if (ngwebview == null) {
            synchronized (NgWebView.class) {
                if (ngwebview == null) {
                    ngwebview = new NgWebView();
                }
            }
        }
        return ngwebview;
    }

    /**
     * Each construction sets the static log debug flag to false, so an earlier setDebugMode(true)
     * is undone.
     */
    public NgWebView() {
        setDebugMode(false);
    }

    /**
     * Writes a static flag on NgWebviewLog, so it affects logging for every instance.
     */
    public void setDebugMode(boolean b) {
        NgWebviewLog.isDebug = b;
    }

    /**
     * 设置WebView配置信息
     */
    public void setWebViewConfig(WebViewConfig webViewConfig) {
        // A null config is logged but still stored, replacing any earlier config.
        if (webViewConfig == null) {
            NgWebviewLog.e(TAG,"setWebViewConfig WebViewConfig is null ");
        }
        mWebViewConfig = webViewConfig;
    }

    /**
     * 获取WebView回调
     */
    public WebViewCallback getWebViewCallback() {
        WebViewCallback webViewCallback = mWebViewCallback;
        // Returns the stored callback, or null with an error logged when none has been set.
        if (webViewCallback == null) {
            NgWebviewLog.e(TAG,"getWebViewCallback webViewCallback is null ");
            webViewCallback = null;
        }
        return webViewCallback;
    }

    /**
     * 设置WebView回调
     */
    public void setWebViewCallback(WebViewCallback webViewCallback) {
        // A null callback is logged but still stored; openWebView hands the current value to
        // NgWebviewProxy2, so set it before opening.
        if (webViewCallback == null) {
            NgWebviewLog.e(TAG,"setWebViewCallback webViewCallback is null ");
        }
        mWebViewCallback = webViewCallback;
    }

    /**
     * px 转 dp
     *
     * @param params 屏幕参数
     * @return 屏幕参数
     */
    public static String paddingPx2dip(Context context, String params) {
        // Density is pixels per dp, so dividing a pixel value by it gives dp.
        float scale = context.getResources().getDisplayMetrics().density;

        // Drops the first and last characters, whatever they are, so the input is expected to be a
        // bracketed comma list such as "[30,61,0,90]".
        params = params.substring(1, params.length() - 1);
        // Each entry must parse as a float; an empty inner list yields one empty entry, which
        // makes Float.parseFloat throw NumberFormatException.
        String[] arr = params.split(",");
        String ret = "{";
        for (int i = 0; i < arr.length; i++) {
            // Adding 0.5 before the int cast rounds non-negative values to the nearest dp; with
            // density 3, "[30,61,0,90]" becomes "{10,20,0,30}", since 61/3+0.5 is 20.83 and
            // truncates to 20. The last entry closes the output with a brace, the others add a
            // comma.
            if (i == arr.length - 1) {
                ret = ret + ((int) (Float.parseFloat(arr[i]) / scale + 0.5f)) + "}";
            } else {
                ret = ret + ((int) (Float.parseFloat(arr[i]) / scale + 0.5f)) + ",";
            }
        }
        NgWebviewLog.d(TAG, "paddingPx2dip res: " + ret);
        return ret;
    }

    //根据机型使用不同的刘海屏判断方式
    private boolean handleSpecialModel() {
        NgWebviewLog.d(TAG, "Build.MODEL: " + Build.MODEL);
        // This one model string is treated as having a cutout without asking CutoutUtil.
        if ("MRR-W29".equals(Build.MODEL)) {
            return true;
        }
        // The cast needs mContext to be an Activity, which holds only after openWebView has stored
        // one.
        return CutoutUtil.hasCutout((Activity) mContext);
    }

    //获取设备的网络类型
    public static String getNetworkType() {
        // Builds a request whose methodId names the operation and sends it to the deviceInfo
        // module through ModulesManager; the returned string becomes the NetType field of the user
        // agent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("methodId", "ntGetNetworktype");
        } catch (JSONException e) {
            NgWebviewLog.e(TAG,"getNetworkType JSONException: " + e.getMessage());
        }
        return ModulesManager.getInst().extendFunc("ngWebViewGeneral", "deviceInfo", jsonObject.toString());
    }

    /**
     * 开启WebView
     */
    public void openWebView(Context context, String url, WebViewConfig webViewConfig) {
        // A supplied config replaces the stored one and is forced to independent mode with the
        // camera flag off; when null, the previously stored config is used and must exist.
        if (webViewConfig != null) {
            mWebViewConfig = webViewConfig;
            webViewConfig.setIndependentWebview(true);
            webViewConfig.setDeleteCamera(false);
        }
        // The config is stored before this check, so a call with a bad context still replaces the
        // stored config.
        if (context == null || !(context instanceof Activity)) {
            NgWebviewLog.e(TAG,"openWebView context no instanceof Activity or is null");
            return;
        }
        mContext = context;
        // Built on every path with the callback as it is now, although only the floating-view
        // route uses this object.
        NgWebviewProxy2 ngWebviewProxy2 = new NgWebviewProxy2(context, mWebViewCallback);
        NgWebviewLog.d(TAG,"openWebView context no instanceof Activity or is null");
        // A draggable page is always shown as a floating view.
        if (mWebViewConfig.isDraggable()) {
            mWebViewConfig.setFloatView(true);
        }
        // 初始化刘海屏工具
        CutoutUtil.initUtil((Activity) mContext, new SingleScreenFoldingUtil.OnInitFinishLister() {
            @Override
            public void onFinish(boolean success) {
            }
        });
        //记录刘海屏设备相关信息
        mWebViewConfig.setHasCutout(CutoutUtil.hasCutout((Activity) mContext));
        // Index 1 of getCutoutWidthHeight is read as the height and index 0 as the width.
        mWebViewConfig.setCutoutHeight(CutoutUtil.getCutoutWidthHeight((Activity) mContext)[1]);
        mWebViewConfig.setCutoutWidth(CutoutUtil.getCutoutWidthHeight((Activity) mContext)[0]);

        // Checked before the activity is marked open, so an empty URL does not block later opens.
        if (TextUtils.isEmpty(url)) {
            NgWebviewLog.e(TAG,"URLString is empty");
            return;
        }
        //浮窗可以重复打开,activity不可以重复打开
        if (!mWebViewConfig.isFloatView()) {
            if (isActivityHasOpen) {
                NgWebviewLog.i(TAG,"activity ngwebview is already open, please close it first and then open it");
                return;
            }
            // Set before the activity starts, so a second call while the first activity is up
            // returns at the check above; only onActivityResult changes it back.
            isActivityHasOpen = true;
        }
        mWebViewConfig.setUrl(url);
        // Both dimensions must be positive for a sized window; width 800 with height 0 still gives
        // full screen.
        if ((mWebViewConfig.getWidth() > 0) && (mWebViewConfig.getHeight() > 0)) {
            mWebViewConfig.setFullScreen(false);
        } else {
            mWebViewConfig.setFullScreen(true);
        }
        mWebViewConfig.setSupportBackKey(true);
        // 标记调研问卷页面
        if(url.contains("survey.163.com")  || url.contains("survey.netease.com") || url.contains("survey.easebar.com") || url.contains("research.163.com") || url.contains("research.easebar.com") ||
        url.contains("survey-game.163.com") || url.contains("research-game.163.com") || url.contains("research-game.easebar.com") ) {
            // The test is a plain substring match, so any listed host appearing anywhere in the
            // URL, path and query included, sets the flag.
            mWebViewConfig.setSurvey(true);
        }
        String ngWebviewUserAgent = mWebViewConfig.getAdditionalUserAgent();
        // When the caller's user agent lacks the marker, a prefix with the marker, network type,
        // SDK level, module version and package name is built and the caller's value is appended
        // after it; a value that already has the marker is kept as is.
        if (ngWebviewUserAgent == null || !ngWebviewUserAgent.contains("Unisdk/2.1")) {
            ngWebviewUserAgent = " Unisdk/2.1 NetType/" + getNetworkType() + " os/android" + Build.VERSION.SDK_INT + " ngwebview/" + SDK_VERSION + " package_name/" + mContext.getPackageName() + " " + ngWebviewUserAgent;
        }
        // Padding goes in only when an H5 padding string is set, the page is full screen and the
        // device has a cutout or is the special model.
        if (!TextUtils.isEmpty(mWebViewConfig.getH5Padding()) && mWebViewConfig.isFullScreen() && handleSpecialModel()) {
            if (ngWebviewUserAgent.contains("uni_padding")) {
                // An existing uni_padding token, found by splitting on spaces, is replaced in
                // place so the string holds one current value; otherwise the token is appended.
                String[] list = ngWebviewUserAgent.split(" ");
                for (String str : list) {
                    if (str.contains("uni_padding")) {
                        ngWebviewUserAgent = ngWebviewUserAgent.replace(str, "uni_padding/" + paddingPx2dip(mContext, mWebViewConfig.getH5Padding()));
                    }
                }
            } else {
                ngWebviewUserAgent = ngWebviewUserAgent + " uni_padding/" + paddingPx2dip(mContext, mWebViewConfig.getH5Padding());
            }
        }
        // Written back with the marker in it, so a later open reusing this config keeps the string
        // instead of rebuilding the prefix.
        mWebViewConfig.setAdditionalUserAgent(ngWebviewUserAgent);

        NgWebviewLog.d(TAG,"ngWebviewUserAgent: " + ngWebviewUserAgent);

        NgWebviewLog.d(TAG,"isFloatView: " + mWebViewConfig.isFloatView());
        // Floating views go through the proxy; otherwise an activity starts, in a separate process
        // when isSingleProcess() is false.
        if (mWebViewConfig.isFloatView()) {
            // 是否浮窗,浮窗只有单进程打开方式一种
            ngWebviewProxy2.openWebView(mWebViewConfig);
        } else {
            Intent intent;
            // isSingleProcess为false时以多进程方式打开,否则同进程打开
            if (!mWebViewConfig.isSingleProcess()) {
                NgWebviewLog.d(TAG,"isSingleProcess mode");
                intent = new Intent(context, NgWebviewActivityEx.class);
                // A new manager is created and bound on every separate-process open, replacing the
                // field; the control methods send their JSON messages through it.
                mIPCManager = new IPCWebViewManager();
                mIPCManager.bindService(context);
            } else {
                NgWebviewLog.d(TAG,"default mode");
                intent = new Intent(context, NgWebviewActivity.class);
            }
            // Started for result with REQUEST_HAS_OPEN_CODE so onActivityResult can recognise this
            // activity's result and update the open flag.
            intent.putExtra("webviewParams", mWebViewConfig);
            ((Activity) context).startActivityForResult(intent, REQUEST_HAS_OPEN_CODE);
        }
    }

    /**
     * 打开gm页面
     * @param context
     * @param url
     * @param webViewConfig
     */
    public void openGMPage(Context context, String url, WebViewConfig webViewConfig) {
        // Unlike openWebView, a null config ends the call here instead of falling back to the
        // stored one.
        if (webViewConfig == null) {
            NgWebviewLog.e(TAG,"openGMPage() config is null...");
            return;
        }

        webViewConfig.setGmbridge(true); //标记
        // The navigation bar is turned on only when the caller has not set its visibility
        // explicitly.
        if (!webViewConfig.isHasSetNavigationBarVisible()) {
            webViewConfig.setNavigationBarVisible(true);
        }

        // The open guard, user-agent building and route choice are all left to openWebView.
        this.openWebView(context, url, webViewConfig);
    }



    /**
     * 关闭WebView
     *
     * @param context
     */
    public void closeWebview(Context context) {
        // Copied to a local so the null check and the send below use the same reference even if
        // openWebView replaces the field meanwhile.
        IPCWebViewManager finalIPCManager = mIPCManager;
        // Same three-way choice as openWebView: floating view, separate process with a bound
        // manager, or same-process activity.
        if (mWebViewConfig.isFloatView()) {
            //浮动窗
            NgWebviewLog.d(TAG,"NGWebViewClose sameProcess,but it is floatView");
            NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
            if (ngwebviewproxy2 != null) {
                // The proxy is told to close only when isDisplayedScreen() returns false; a true
                // result is logged and nothing is closed.
                if (ngwebviewproxy2.isDisplayedScreen()) {
                    NgWebviewLog.e(TAG,"floatView no displayed on screen");
                } else {
                    ngwebviewproxy2.closeWebview("standaloneSDK");
                }
            } else {
                NgWebviewLog.e(TAG,"ngWebviewProxy2 is null");
            }

        } else if (finalIPCManager != null && !mWebViewConfig.isSingleProcess()) {
            // 多进程模式下通过IPC通知关闭
            NgWebviewLog.d(TAG,"NGWebViewClose otherProcess,but it is activity");
            // The receiving side picks the action from methodId; a JSONException is rethrown
            // unchecked.
            JSONObject jsRes = new JSONObject();
            try {
                jsRes.put("methodId", "NGWebViewClose");
                finalIPCManager.send(jsRes.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            NgWebviewLog.d(TAG,"NGWebViewClose sameProcess,but it is activity");
            // Reaches the activity through its static instance; if none exists the call only logs.
            NgWebviewActivity ngwebviewactivity = NgWebviewActivity.getInstance();
            if (ngwebviewactivity != null) {
                ngwebviewactivity.closeWebview("ntExtendFunc");
            } else {
                NgWebviewLog.d(TAG,"NgWebviewActivity is null");
            }

        }
    }


    /**
     * 控制浮动窗可见不可见
     *
     * @param context
     * @param operation
     */
    public void controlWebView(Context context, String operation) {
        NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
        // Only floating views can be hidden or shown; any operation other than "hidden" or "show"
        // is ignored without a log.
        if (mWebViewConfig.isFloatView()) {
            NgWebviewLog.d(TAG,"floatView NGWebViewControl");
            if (ngwebviewproxy2 != null) {
                if ("hidden".equals(operation)) {
                    ngwebviewproxy2.hideFloatView();
                } else if ("show".equals(operation)) {
                    ngwebviewproxy2.showFloatView();
                }
            } else {
                NgWebviewLog.d(TAG,"ngWebviewProxy2 is null");
            }

        } else {
            NgWebviewLog.d(TAG,"only float view support hidden or show");
        }
    }

    /**
     * 执行JS文本
     *
     * @param jsText
     */
    public void executeJSText(String jsText) {
        // Routes the script text the way closeWebview routes a close, with the text under the
        // JSText key on the IPC route.
        IPCWebViewManager finalIPCManager = mIPCManager;
        if (mWebViewConfig.isFloatView()) {
            NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
            if (ngwebviewproxy2 != null) {
                if (ngwebviewproxy2.isDisplayedScreen()) {
                    NgWebviewLog.e(TAG,"floatView no displayed on screen");
                } else {
                    ngwebviewproxy2.onExecuteJsText(jsText);
                }
            } else {
                NgWebviewLog.e(TAG,"ngWebviewProxy2 is null");
            }

        } else if (finalIPCManager != null && !mWebViewConfig.isSingleProcess()) {

            JSONObject jsRes = new JSONObject();
            try {
                jsRes.put("methodId", "NGWebViewExecuteJSText");
                jsRes.put("JSText", jsText);
                finalIPCManager.send(jsRes.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {

            NgWebviewActivity ngwebviewactivity = NgWebviewActivity.getInstance();
            if (ngwebviewactivity != null) {
                ngwebviewactivity.onExecuteJsText(jsText);
            } else {
                NgWebviewLog.d(TAG,"NgWebviewActivity is null");
            }
        }
    }

    /**
     * 更新当前界面窗口位置大小信息
     *
     * @param context
     * @param loc
     * @param size
     */
    public void updateWebView(Context context, String loc, String size) {
        // loc and size pass through as unparsed strings; the IPC message carries them under
        // location and size.
        IPCWebViewManager finalIPCManager = mIPCManager;
        if (mWebViewConfig.isFloatView()) {
            NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
            if (ngwebviewproxy2 != null) {
                if (ngwebviewproxy2.isDisplayedScreen()) {
                    NgWebviewLog.e(TAG,"floatView no displayed on screen");
                } else {
                    ngwebviewproxy2.updateSizeAndLocation(loc, size);
                }
            } else {
                NgWebviewLog.e(TAG,"ngWebviewProxy2 is null");
            }
        } else if (finalIPCManager != null && !mWebViewConfig.isSingleProcess()) {

            JSONObject jsRes = new JSONObject();
            try {
                jsRes.put("methodId", "NGWebViewUpdateSizeAndLocation");
                jsRes.put("location", loc);
                jsRes.put("size", size);
                finalIPCManager.send(jsRes.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {

            NgWebviewActivity ngwebviewactivity = NgWebviewActivity.getInstance();
            if (ngwebviewactivity != null) {
                ngwebviewactivity.updateSizeAndLocation(loc, size);
            } else {
                NgWebviewLog.d(TAG,"NgWebviewActivity is null");
            }
        }
    }

    /**
     * loadNewUrl 展示新的 URL
     *
     * @param context
     * @param url
     */
    public void loadNewUrl(Context context, String url) {
        // Same routing as closeWebview, with the URL under the url key on the IPC route; unlike
        // openWebView, no empty check is made here.
        IPCWebViewManager finalIPCManager = mIPCManager;
        if (mWebViewConfig.isFloatView()) {
            NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
            if (ngwebviewproxy2 != null) {
                if (ngwebviewproxy2.isDisplayedScreen()) {
                    NgWebviewLog.e(TAG,"floatView no displayed on screen");
                } else {
                    ngwebviewproxy2.onLoadNewUrl(url);
                }
            } else {
                NgWebviewLog.e(TAG,"ngWebviewProxy2 is null");
            }
        } else if (finalIPCManager != null && !mWebViewConfig.isSingleProcess()) {
            JSONObject jsRes = new JSONObject();
            try {
                jsRes.put("methodId", "NGWebViewLoadNewUrl");
                jsRes.put("url", url);
                finalIPCManager.send(jsRes.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {

            NgWebviewActivity ngwebviewactivity = NgWebviewActivity.getInstance();
            if (ngwebviewactivity != null) {
                ngwebviewactivity.onLoadNewUrl(url);
            } else {
                NgWebviewLog.d(TAG,"NgWebviewActivity is null");
            }
        }
    }

    /**
     * 向H5进行回调
     *
     * @param cbId
     * @param extra
     */
    public void callbackToWeb(String cbId, String extra) {
        // Both values must be non-empty, and extra must be JSON object text, or the JSONException
        // becomes a RuntimeException.
        if (TextUtils.isEmpty(cbId) || TextUtils.isEmpty(extra)) {
            NgWebviewLog.e(TAG,"callbackToWeb cbId or extra is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(extra);
            // Fields of extra are kept and these two keys are added, overwriting same-named ones;
            // extra {"code":0} with cbId "7" gives an object holding code 0, methodId
            // NGWebViewCallbackToWeb and callback_id "7".
            json.put("methodId", "NGWebViewCallbackToWeb");
            json.put("callback_id", cbId); //将cbId（回调id）塞进去
            IPCWebViewManager finalIPCManager = mIPCManager;
            if (mWebViewConfig.isFloatView()) {
                NgWebviewProxy2 ngwebviewproxy2 = NgWebviewProxy2.getInstance();
                if (ngwebviewproxy2 != null) {
                    if (ngwebviewproxy2.isDisplayedScreen()) {
                        NgWebviewLog.e(TAG,"floatView no displayed on screen");
                    } else {
                        ngwebviewproxy2.onJsCallback(cbId, json.toString());
                    }
                } else {
                    NgWebviewLog.e(TAG,"ngWebviewProxy2 is null");
                }
            } else if (finalIPCManager != null && !mWebViewConfig.isSingleProcess()) {
                // The IPC route sends the whole object, whose methodId names the action for the
                // other process; the local routes also receive cbId separately.
                finalIPCManager.send(json.toString());
            } else {
                NgWebviewActivity ngwebviewactivity = NgWebviewActivity.getInstance();
                if (ngwebviewactivity != null) {
                    ngwebviewactivity.onJsCallback(cbId, json.toString());
                } else {
                    NgWebviewLog.d(TAG,"NgWebviewActivity is null");
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * webview 屏幕方向改变
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        NgWebviewLog.d(TAG,"onConfigurationChanged...");
        // Forwarded to the floating-view proxy when one exists, then to ModulesManager.
        if (NgWebviewProxy2.getInstance() != null) {
            NgWebviewProxy2.getInstance().onConfigurationChanged(newConfig);
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onConfigurationChanged(newConfig);
        }

    }

    /**
     * 当前界面生命周期方法
     *
     * @param context
     * @param savedInstanceState
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        NgWebviewLog.d(TAG,"onCreate...");
        // init receives the context before onCreate is forwarded, and unlike the other lifecycle
        // methods there is no null check on ModulesManager here.
        ModulesManager.getInst().init(context);
        ModulesManager.getInst().onCreate(savedInstanceState);
    }

    public void onResume() {
        NgWebviewLog.d(TAG,"onResume...");

        // onResume, onStop, onActivityResult, onBackPressed and onConfigurationChanged reach both
        // the proxy and ModulesManager; onStart, onPause, onRestart and the focus and permission
        // callbacks reach ModulesManager only.
        if (NgWebviewProxy2.getInstance() != null) {
            NgWebviewProxy2.getInstance().onResume();
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onResume();
        }

    }

    public void onStop() {
        NgWebviewLog.d(TAG,"onStop...");

        if (NgWebviewProxy2.getInstance() != null) {
            NgWebviewProxy2.getInstance().onStop();
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onStop();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NgWebviewLog.d(TAG,"onActivityResult...");
        NgWebviewLog.d(TAG,"requestCode: " + requestCode);
        NgWebviewLog.d(TAG,"resultCode: " + resultCode);
        if (data != null) {
            NgWebviewLog.d(TAG,"data: " + data);
        }

        if (NgWebviewProxy2.getInstance() != null) {
            NgWebviewProxy2.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onActivityResult(requestCode, resultCode, data);
        }

        // Only a result with both this class's request code and the matching result code changes
        // the flag, which takes the closeWebviewSuccess extra, defaulting to false; a result
        // without that extra therefore allows a new activity open, while null data leaves the flag
        // unchanged.
        if ((requestCode == REQUEST_HAS_OPEN_CODE) && (resultCode == RESULT_HAS_OPEN_CODE)) {
            if (data != null) {
                isActivityHasOpen = data.getBooleanExtra("closeWebviewSuccess", false);
            }
            NgWebviewLog.d(TAG,"isActivityHasOpen: " + isActivityHasOpen);
        }

    }

    public void onBackPressed() {
        NgWebviewLog.d(TAG,"onBackPressed...");

        if (NgWebviewProxy2.getInstance() != null) {
            NgWebviewProxy2.getInstance().onBackPressed();
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onBackPressed();
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        NgWebviewLog.d(TAG,"onMultiWindowModeChanged...");
        // The mode change goes out as a JSON request through extendFunc instead of a dedicated
        // ModulesManager callback; a JSONException is rethrown unchecked.
        JSONObject jsRes = new JSONObject();
        try {
            jsRes.put("methodId", "handleOnMultiWindowModeChanged");
            jsRes.put("isInMultiWindowMode", isInMultiWindowMode);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().extendFunc("NgWebView", "ngWebViewGeneral", jsRes.toString());
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        NgWebviewLog.d(TAG,"onWindowFocusChanged...");
        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onWindowFocusChanged(hasFocus);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NgWebviewLog.e(TAG,"onRequestPermissionsResult...");
        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onStart() {
        NgWebviewLog.d(TAG,"onStart...");
        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onStart();
        }
    }

    public void onPause() {
        NgWebviewLog.d(TAG,"onPause...");
        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onPause();
        }
    }

    public void onRestart() {
        NgWebviewLog.d(TAG,"onRestart...");
        if (ModulesManager.getInst() != null) {
            ModulesManager.getInst().onRestart();
        }
    }

}
