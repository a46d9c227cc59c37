/*
 * Shows a React Native page inside a full-screen dialog fragment configured by its arguments url,
 * route, params and animationType. The RNHost is built in onCreateView on the inflated layout,
 * with the route used to build a default URL when no url is given. onStart then sets the window
 * animation, dimming and cutout mode. Activity results arrive through an EventBus subscription
 * rather than onActivityResult, and are forwarded to the React context and the registered
 * listener. Dismissal calls the overridable dismissManager hook so a manager can forget this
 * dialog by its tag.
 */
package com.selritia.virtualcharacter.vchar_common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.reactnative.RNHost;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.VcActivityResultEvent;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RNDialogFragment extends DialogFragment implements IVcRNContext {
    private static final String TAG = RNDialogFragment.class.getCanonicalName();
    /**
     * Argument url. rnInit replaces it with a default when it is empty and appends params;
     * getRNRoute parses the result.
     */
    private String url = "";
    private String urlRoute = "";
    private String params = "";
    private RNHost rnHost;
    private RNEventBusManager RNEventBusManager;
    private ActivityEventListener activityEventListener;
    /**
     * Selects the window animation in onStart; values other than 2 and 3 keep the theme's
     * animation.
     */
    private int animationType = 0;

    @Override
    public int getTheme() {
        return R.style.RNFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the empty defaults stay. Bundle.getString with a default also returns
        // that default for keys mapped to null, so these strings are never null after this block.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            urlRoute = getArguments().getString("route", "");
            params = getArguments().getString("params", "");
            animationType = getArguments().getInt("animationType", 0);
            VCLogUtil.i("Falcon-Console", "onCreate: " + urlRoute);
        }
        // Created before EventBus registration; both are undone in onDestroy.
        RNEventBusManager = new RNEventBusManager();
        // 注册
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 在Dialog onStart方法之前执行，设置背景前会有闪一下的动画
        View frameLayout = inflater.inflate(R.layout.fragment_rn_dialog, container, false);
        // Skipped when there is no dialog window, leaving the theme's background.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The host is built here rather than in onCreate because it needs the inflated layout as
        // its container.
        rnInit((ViewGroup) frameLayout);
        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog window, no animation, dim or cutout settings are applied.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 2: 从底部弹出, 3: 从右侧滑入
        switch (animationType) {
            case 2:
                lp.windowAnimations = R.style.BottomDialogAnimation;
                break;
            case 3:
                lp.windowAnimations = R.style.DrawerRightDialogAnimation;
                break;
        }
        // 设置背景为透明
        lp.dimAmount = 0.0f;
        // The cutout mode field exists from API 28; short-edges lets the window extend into the
        // cutout area on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Changes to lp take effect only once they are written back here.
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rnHost == null) {
            return;
        }
        rnHost.onVisible();
        onLifeCycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, the ON_PAUSE dispatch is attempted even without a host;
        // onLifeCycleEvent drops it in that case.
        if (rnHost != null) {
            rnHost.onInvisible();
        }
        onLifeCycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onDestroy() {
        // The host is destroyed and subscriptions removed before super.onDestroy; the listener is
        // cleared afterwards.
        if (rnHost != null) {
            rnHost.onDestroy();
        }
        RNEventBusManager.unregisterAll();
        EventBus.getDefault().unregister(this);

        // 防止内存泄露
        this.rnHost = null;
        super.onDestroy();
        activityEventListener = null;
    }

    private void rnInit(ViewGroup frameLayout) {

        // An explicit url ignores route; the route is used only to build a URL when url is empty.
        if (TextUtils.isEmpty(url)) {
            String rnUrl = EnvUtil.getRNServerHost();
            url = EnvUtil.getRNUrl(rnUrl, urlRoute);
        }
        if (params != null) {
            // params is appended verbatim; with no params argument it is empty and the URL stays
            // unchanged.
            url += params;
        }
        VCLogUtil.i("Falcon-Console", "rnInit: " + url);
        // The host uses the parent activity, with this fragment as lifecycle owner, and renders
        // into the inflated layout.
        rnHost = new RNHost.Builder()
                .host(requireActivity())
                .moduleName("lofter-virtual-character-app")
                .url(url)
                .lifecycleOwner(this)
                .container(frameLayout)
                .setEnableLayoutObserver(true)
                .build();
        rnHost.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /****** EventBus 事件处理在主线程 *****/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVcActivityResult(@NonNull VcActivityResultEvent event) {
        // Each live instance is registered on EventBus and receives every posted
        // VcActivityResultEvent. Nothing here filters by requestCode, so the React context and the
        // listener decide what applies.
        VCLogUtil.i(TAG, "VcActivityResultEvent" + event.toString());
        if (rnHost != null && rnHost.getReactContext() != null) {
            rnHost.getReactContext().onActivityResult(getActivity(), event.requestCode, event.resultCode, event.data);
        }
        if (activityEventListener != null) {
            activityEventListener.onActivityResult(getActivity(), event.requestCode, event.resultCode, event.data);
        }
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
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("route");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // dismissManager is the hook subclasses override to choose which manager forgets this tag.
        // The listener is dropped on dismissal as well as in onDestroy.
        dismissManager();
        activityEventListener = null;
    }

    /**
     * 删除dialogManager中保存Fragment对象
     */
    protected void dismissManager() {
        ChatDialogManager.getInstance().dismissDialogWithTag(getTag());
    }

    @Override
    public void registerActivityEventListener(@NonNull ActivityEventListener activityEventListener) {
        this.activityEventListener = activityEventListener;
    }

    /**
     * The payload matches the activity's: lifeCycleEvent holds ON_RESUME or ON_PAUSE, and any
     * other event gives an empty object.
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
