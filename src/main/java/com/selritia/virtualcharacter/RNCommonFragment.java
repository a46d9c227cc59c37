/*
 * Hosts a React Native page inside a fragment. onCreate reads the "pageBg" and "route" arguments,
 * and onCreateView then either shows the ll_page view or builds and starts an RNHost inside the
 * inflated layout. The resume, pause and destroy callbacks pass visibility and teardown on to that
 * host, and resume and pause also send a lifecycle message to the page. The host, the event bus
 * manager and the built URL are the shared state that the IVcRNContext getters hand out. If a page
 * background id is given, no host is ever created, which is why the callbacks check for null.
 */
package com.selritia.virtualcharacter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.reactnative.RNHost;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RNCommonFragment extends Fragment implements IVcRNContext {
    private static final String TAG = "com.selritia.virtualcharacter.RNCommonFragment";
    private RNHost rnHost;
    private RNEventBusManager RNEventBusManager;
    /**
     * A value other than 0 means rnInit is skipped and rnHost stays null for this fragment's whole
     * life.
     */
    private int pageBgId = 0;
    /**
     * Stays empty until rnInit builds the URL; getRNRoute parses whatever is stored here.
     */
    private String url = "";
    private String urlRoute = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageBgId = getArguments().getInt("pageBg", 0);
            urlRoute = getArguments().getString("route", "");
            VCLogUtil.i("Falcon-Console", "onCreate: "+urlRoute);

        }
        // Created on every path, even without a host, because onDestroy calls unregisterAll on it
        // unconditionally.
        RNEventBusManager = new RNEventBusManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rn_common, container, false);
        if (pageBgId != 0) {
            ((LinearLayout) view.findViewById(R.id.ll_page)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) view.findViewById(R.id.ll_page)).setVisibility(View.GONE);
            // The whole inflated root view, not a child of it, becomes the React Native container.
            rnInit((ViewGroup) view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rnHost != null) {
            rnHost.onVisible();
            // The host is marked visible before the ON_RESUME message is sent to it.
            onLifeCycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rnHost != null) {
            rnHost.onInvisible();
            // The ON_PAUSE message is dispatched after the host has already been marked invisible.
            onLifeCycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rnHost != null) {
            rnHost.onDestroy();
        }
        RNEventBusManager.unregisterAll();
    }

    private void rnInit(ViewGroup container) {
        // With no fragment arguments, urlRoute is still "", so the URL is built from the server
        // host and an empty route.
        url = EnvUtil.getRNUrl(EnvUtil.getRNServerHost(),urlRoute);
        VCLogUtil.i("Falcon-Console", "rnInit: "+urlRoute);
        rnHost = new RNHost.Builder()
                .host(requireActivity())
                .moduleName("lofter-virtual-character-app")
                .url(url)
                .lifecycleOwner(this)
                .container(container)
                .demoteHandler((info, errorCode) -> {
                    // Each handler here only logs and returns null; a failed or demoted bundle is
                    // never shown to the user.
                    VCLogUtil.e("Falcon", "demoteHandler：bundle:" + (info != null ? info.getModuleName() : null) + ":errorCod:" + errorCode);
                    return null;
                })
                .exceptionHandler(nativeRpcError -> {
                    VCLogUtil.e("Falcon", "exceptionHandler:" + JSON.toJSONString(nativeRpcError));
                    return null;
                })
                .loadFinishHandler(() -> {
                    VCLogUtil.i("Falcon", "loadFinishHandler");
                    return null;
                })
                .initializeFinishHandler(reactInstanceManagerWrapper -> {
                    VCLogUtil.i("Falcon", "initializeFinishHandler" + reactInstanceManagerWrapper.getReactInstanceManager().getJsExecutorName());
                    return null;
                })
                .setEnableLayoutObserver(true)
                .build();
        // Must follow build(); until start runs, getReactContext may have nothing to return.
        rnHost.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    public void registerActivityEventListener(ActivityEventListener activityEventListener) {

    }

    @Override
    public String getRNRoute() {
        // Reads the route back from the built URL's "route" query parameter rather than from
        // urlRoute. The result therefore depends on how EnvUtil.getRNUrl encodes the route.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("route");
    }

    /**
     * 页面生命周期事件，通过 vcharacter.vcharMessage 通知 RN 页面
     */
    private void onLifeCycleEvent(Lifecycle.Event lifeEvent) {
        JSONObject msg = new JSONObject();
        try {
            // Only ON_RESUME and ON_PAUSE add a key. For any other event the empty object "{}"
            // would still be dispatched.
            switch (lifeEvent) {
                case ON_RESUME:
                    msg.put("lifeCycleEvent", Lifecycle.Event.ON_RESUME.name());
                    break;
                case ON_PAUSE:
                    msg.put("lifeCycleEvent", Lifecycle.Event.ON_PAUSE.name());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "onLifeCycleEvent: " + JSON.toJSONString(e));
        }
        // The JSON is sent as a string payload named "onLifeCycleEvent" on the
        // vcharacter.vcharMessage channel.
        NativeRpcMessage message = NativeRpcMessage.configEvent("vcharacter.vcharMessage",
                "onLifeCycleEvent", msg.toString());
        if (getRNHost() != null) {
            getRNHost().dispatchEvent(message);
        }
    }
}
