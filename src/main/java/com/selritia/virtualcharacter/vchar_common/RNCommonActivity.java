/*
 * Hosts a React Native page in a full activity. launch and launchForResult send the login route to
 * RNLoginActivity and every other route through parseIntent, which packs the url, the
 * EnvUtil.getRNUrlParams string and display options into intent extras. onCreate reads those
 * extras to style the window and builds the final URL. It then starts an RNHost in the root layout
 * and pushes the URL onto RouterRecordManager; onDestroy pops it again. Lifecycle changes,
 * activity results and EventBus input events are forwarded to the host. Activity results also go
 * to a listener registered through IVcRNContext, and permission results go to the listener passed
 * to requestPermissions.
 */
package com.selritia.virtualcharacter.vchar_common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.reactnative.RNHost;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.InputFinishEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.ActivityType;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.StatusBarUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.vchar_common.view.BackBtnHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RNCommonActivity extends AppCompatActivity implements PermissionAwareActivity, IVcRNContext {
    private static final String TAG = RNCommonActivity.class.getCanonicalName();

    /**
     * Protected so subclasses can read it; this class only assigns it, from the LoginNextPage
     * extra.
     */
    protected String nextPageUrl = "";

    /**
     * Null until rnInit runs in onCreate and null again after onDestroy, so callers below check it
     * before use.
     */
    private RNHost rnHost;
    /**
     * Final page URL including appended params; getRNRoute parses it, and onDestroy pops the same
     * string that onCreate pushed.
     */
    private String url = "";
    private ViewGroup rootView;
    /**
     * Only one listener is kept: each registerActivityEventListener call replaces the previous
     * one, and onDestroy drops it.
     */
    private ActivityEventListener activityEventListener;
    /**
     * Set by requestPermissions and cleared once it reports a result as handled.
     */
    private PermissionListener mPermissionListener;
    /**
     * The field shares its type's name, so inside this class the bare name RNEventBusManager
     * refers to this instance; onDestroy unregisters everything through it.
     */
    private RNEventBusManager RNEventBusManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below can find root_layout.
        setContentView(R.layout.activity_rn_common);
        // 注册
        EventBus.getDefault().register(this);

        rootView = findViewById(R.id.root_layout);
        RNEventBusManager = new RNEventBusManager();

        // Missing extras give false for isFullScreen and null for the string values, which the
        // isEmpty checks below treat as not set.
        boolean isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        String statusBarColor = getIntent().getStringExtra("statusBarColor");
        String pageBgColor = getIntent().getStringExtra("pageBgColor");
        // Overwrites the empty default; it is null when the intent has no LoginNextPage extra.
        nextPageUrl = getIntent().getStringExtra("LoginNextPage");

        //设置页面背景色
        if (!TextUtils.isEmpty(pageBgColor)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. An unparsable value
            // throws IllegalArgumentException, which is logged and leaves the layout background
            // unchanged.
            try {
                rootView.setBackgroundColor(Color.parseColor(pageBgColor));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, JSON.toJSONString(e));
            }
        }

        //是否全屏显示，如果是全屏不适配状态栏高度
        if (isFullScreen) {
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content extend under the now
            // transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // When the page is not full screen and no color is given, the status bar and root
            // padding are left as they are.
            if (!TextUtils.isEmpty(statusBarColor)) {
                try {
                    // Padding is applied before the color is parsed, so it stays in place even
                    // when parsing fails and the bar falls back to transparent.
                    StatusBarUtil.setPaddingSmart(this, rootView);
                    getWindow().setStatusBarColor(Color.parseColor(statusBarColor));
                } catch (IllegalArgumentException e) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    Log.e(TAG, JSON.toJSONString(e));
                }
            }
        }

        // The window background is set for every page regardless of pageBgColor, which only colors
        // rootView.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_brand_color));

        url = getIntent().getStringExtra("url");
        // A missing or empty url extra falls back to a default URL built from EnvUtil's RN server
        // host with an empty route.
        if (url == null || url.isEmpty()) {
            String rnUrl = EnvUtil.getRNServerHost();
            url = EnvUtil.getRNUrl(rnUrl, "");
        }

        String urlParams = getIntent().getStringExtra("params");

        // The params extra is appended verbatim with no separator added here; parseIntent fills it
        // with the EnvUtil.getRNUrlParams result.
        if(urlParams != null) {
            url += urlParams;
        }

        // rnInit hands url to the host, so it must run after the params are appended.
        rnInit();

        // Paired with pop(url) in onDestroy; url is not reassigned in between, so the same entry
        // is removed.
        RouterRecordManager.getInstance().push(url, ActivityType.RN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls made before the host exists are ignored, and no lifecycle event is sent
        // to JS.
        if (rnHost == null) {
            return;
        }
        // The host is marked visible before the ON_RESUME event is dispatched to it.
        rnHost.onVisible();
        onLifeCycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rnHost == null) {
            return;
        }
        rnHost.onInvisible();
        onLifeCycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: host, route record, event subscriptions, then the held
        // references, all before super.onDestroy.
        if (rnHost != null) {
            rnHost.onDestroy();
        }
        RouterRecordManager.getInstance().pop(url);

        RNEventBusManager.unregisterAll();
        EventBus.getDefault().unregister(this);

        // 防止内存泄露
        this.rnHost = null;
        this.activityEventListener = null;
        this.mPermissionListener = null;
        super.onDestroy();
    }

    /**
     * Chooses the target from the url's route query parameter. On the login route params is
     * written to, so it must not be null there. Any other route goes through parseIntent, which
     * accepts null params.
     */
    public static void launch(Activity activity, String url, JSONObject params) {
        Uri uri = Uri.parse(url);
        String route = uri.getQueryParameter("route");
        if ("login".equals(route)) {
            try {
                // Mutates the caller's params object before handing it to RNLoginActivity.
                params.put("vcHasSimCard", AppStateManager.hasSimCard(activity.getBaseContext()));
            } catch (JSONException ignored) {
            }
            RNLoginActivity.launch(activity, RNLoginActivity.class, url, params);
        } else {
            activity.startActivity(parseIntent(activity, RNCommonActivity.class, url, params));
        }
    }

    /**
     * Same routing as launch, but the intent is started through the given launcher so the caller
     * receives the result.
     */
    public static void launchForResult(Activity activity,
                                       ActivityResultLauncher<Intent> intentActivityResultLauncher,
                                       String url,
                                       JSONObject params) {
        Uri uri = Uri.parse(url);
        String route = uri.getQueryParameter("route");
        if ("login".equals(route)) {
            try {
                params.put("vcHasSimCard", AppStateManager.hasSimCard(activity.getBaseContext()));
            } catch (JSONException ignored) {
            }
            RNLoginActivity.launchForResult(activity, RNLoginActivity.class, intentActivityResultLauncher, url, params);
        } else {
            intentActivityResultLauncher.launch(parseIntent(activity, RNCommonActivity.class, url, params));
        }
    }

    /**
     * Builds the intent that onCreate reads: url goes in unchanged, params becomes the
     * EnvUtil.getRNUrlParams string, and display keys are copied only when present. For example,
     * params {isFullScreen:true} yields url, params and isFullScreen=true; statusBarColor stays
     * absent, so onCreate skips it.
     */
    public static Intent parseIntent(Activity aContext, Class aClass, String url, @Nullable JSONObject params) {
        Intent intent = new Intent(aContext, aClass);
        intent.putExtra("url", url);

        // A null params is treated as empty, so the params extra is still set.
        if(params == null) {
            params = new JSONObject();
        }

        intent.putExtra("params", EnvUtil.getRNUrlParams(params));
        // The has() guards keep absent keys out of the intent, so onCreate's defaults apply for
        // them.
        if (params.has("isFullScreen")) {
            intent.putExtra("isFullScreen", params.optBoolean("isFullScreen"));
        }
        if (params.has("statusBarColor")) {
            intent.putExtra("statusBarColor", params.optString("statusBarColor"));
        }
        if (params.has("pageBgColor")) {
            intent.putExtra("pageBgColor", params.optString("pageBgColor"));
        }
        if (params.has("tabPosition")) {
            intent.putExtra("tabPosition", params.optInt("tabPosition"));
        }
        return intent;
    }

    /**
     * The module name and back-button handler are fixed; the host renders into rootView and is
     * given the url as finalised in onCreate.
     */
    private void rnInit() {
        rnHost = new RNHost.Builder()
                .host(this)
                .moduleName("lofter-virtual-character-app")
                .container(rootView)
                .url(url)
                .setEnableLayoutObserver(true)
                .hardwareBackBtnHandler(new BackBtnHandler(this))
                .build();
        rnHost.start();
    }

    @Override
    public void onBackPressed() {
        // At the root of the recorded route stack, back opens the main activity and finishes this
        // one. Otherwise back is handed to rnHost. super.onBackPressed is never called, so closing
        // a non-root page depends on the host.
        if (RouterRecordManager.getInstance().isRoot()) {
            RouteUtils.jumpMainActivity(this);
            finish();
        } else if (rnHost != null) {
            rnHost.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to the React context, then to the single listener registered through
        // registerActivityEventListener.
        if(rnHost != null && rnHost.getReactContext() != null) {
            rnHost.getReactContext().onActivityResult(this, requestCode, resultCode, data);
        }
        if (activityEventListener != null) {
            activityEventListener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The orientation is overwritten with portrait before the superclass sees the change, so
        // the superclass handles every configuration change as portrait.
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public RNHost getRNHost() {
        return rnHost;
    }

    @Override
    public ReactContext getReactContext() {
        return rnHost != null ? rnHost.getReactContext() : null;
    }

    @Override
    public RNEventBusManager getEventBusManager() {
        return RNEventBusManager;
    }

    @Override
    public String getRNRoute() {
        // Returns the route query parameter of the final url, or null when there is none; a url
        // whose query contains route=chat yields chat.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("route");
    }

    @Override
    public void registerActivityEventListener(@NonNull ActivityEventListener activityEventListener) {
        this.activityEventListener = activityEventListener;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The system request is issued before the listener is stored. Results arrive later through
        // onRequestPermissionsResult, so the listener is in place by then.
        requestPermissions(permissions, requestCode);
        this.mPermissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is dropped only when it reports the result as handled. A listener returning
        // false stays for later results, and a new request replaces it.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    /******* EventBus 事件处理在主线程 *******/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputFinish(@NonNull InputFinishEvent event) {
        // org.json removes a key when it is put with a null value, so a null inputContent or
        // inputImagePath is simply absent from the message.
        JSONObject msg = new JSONObject();
        try {
            msg.put("inputContent", event.inputContent);
            msg.put("inputImagePath", event.inputImagePath);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "updateFetterRelation: " + JSON.toJSONString(e));
        }
        // Dispatched to the host as onInputSend under vcharacter.vcharMessage; the message is
        // dropped if the host is already gone.
        NativeRpcMessage toRnMessage = NativeRpcMessage.configEvent(
                "vcharacter.vcharMessage",
                "onInputSend",
                msg.toString());
        if (rnHost != null) {
            rnHost.dispatchEvent(toRnMessage);
        }
    }

    /**
     * Only ON_RESUME and ON_PAUSE set lifeCycleEvent, so ON_PAUSE yields
     * {"lifeCycleEvent":"ON_PAUSE"} and any other event would send an empty object.
     */
    private void onLifeCycleEvent(Lifecycle.Event event) {
        JSONObject jsonObject = new JSONObject();
        try {
            switch (event) {
                case ON_RESUME:
                    jsonObject.put("lifeCycleEvent", Lifecycle.Event.ON_RESUME.name());
                    break;

                case ON_PAUSE:
                    jsonObject.put("lifeCycleEvent", Lifecycle.Event.ON_PAUSE.name());
                    break;
            }
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "onLifeCycleEvent: " + JSON.toJSONString(e));
        }
        NativeRpcMessage message = NativeRpcMessage.configEvent(
                "vcharacter.vcharMessage",
                "onLifeCycleEvent",
                jsonObject.toString()
        );
        if (getRNHost() != null) {
            getRNHost().dispatchEvent(message);
        }
    }
}
