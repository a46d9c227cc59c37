/*
 * Lets a React Native page start before it is shown. setRootView builds and starts an RNHost that
 * renders into a view supplied by the caller. When the fragment later creates its view, it
 * detaches that view from its current parent and uses it as its own. The route string given to
 * setRootView serves directly as the host URL and is what getRNRoute parses. A key listener
 * dismisses the fragment on back, and dismissal removes its tag from ChatDialogManager. Unlike
 * RNDialogFragment, it has no EventBus subscription.
 */
package com.selritia.virtualcharacter.vchar_common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.netease.cloudmusic.reactnative.RNHost;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;

public class RNPreloadFragment extends DialogFragment implements IVcRNContext {
    private static final String TAG = RNPreloadFragment.class.getCanonicalName();
    /**
     * Holds the value passed to setRootView. It serves as the host URL, so getRNRoute reads its
     * route query parameter.
     */
    private String urlRoute = "";
    private RNHost rnHost;
    private RNEventBusManager RNEventBusManager;
    /**
     * Must be set by setRootView before onCreateView runs, and must still have a parent then,
     * since onCreateView detaches it from that parent.
     */
    ViewGroup mReactRootView = null;

    /**
     * Call this before the fragment is shown. The host starts right away, so the page can load
     * while the view still sits in its original parent.
     */
    public void setRootView(ViewGroup reactRootView, FragmentActivity activity, String route) {
        mReactRootView = reactRootView;
        urlRoute = route;
        rnInit(reactRootView, activity);
    }

    @Override
    public int getTheme() {
        return R.style.RNFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate even though the host may already be running from setRootView;
        // onDestroy unregisters through it.
        RNEventBusManager = new RNEventBusManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 将预加载的根视图从原父布局中移出，交给当前 Fragment 显示
        ViewGroup realParent = (ViewGroup)mReactRootView.getParent();
        // A view can have only one parent, so it is removed from the preload container before
        // being returned as this fragment's view.
        realParent.removeView(mReactRootView);
        Log.i("Falcon-Console", "onCreateView: " + urlRoute);
        return mReactRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rnHost != null) {
            rnHost.onVisible();
        }
        // The view needs focus for the key listener below to receive the back key; focus and
        // listener are set again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back is consumed and dismisses only on ACTION_UP; the ACTION_DOWN event returns
                // false.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rnHost != null) {
            rnHost.onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        // Assumes onCreate has run, since the event bus manager is created there.
        super.onDestroy();
        if (rnHost != null) {
            rnHost.onDestroy();
        }
        RNEventBusManager.unregisterAll();
    }

    private void rnInit(ViewGroup frameLayout, FragmentActivity activity) {

        Log.i("Falcon-Console", "rnInit: " + urlRoute);
        // Each handler below only logs and returns null. The url is the route string itself rather
        // than one built from the server host.
        rnHost = new RNHost.Builder()
                .host(activity)
                .moduleName("lofter-virtual-character-app")
                .url(urlRoute)
                .lifecycleOwner(this)
                .container(frameLayout)
                .demoteHandler((bundle, errorCode) -> {
                    Log.e("Falcon", "demoteHandler：bundle:" + (bundle != null ? bundle.getModuleName() : null) + ":errorCod:" + errorCode);
                    return  null;
                })
                .exceptionHandler((e)->{
                    e.printStackTrace();
                    Log.i("Falcon", "exceptionHandler:" + JSON.toJSONString(e));
                    return  null;
                })
                .loadFinishHandler(()->{
                    Log.i("Falcon", "loadFinishHandler" );
                    return  null;
                })
                .initializeFinishHandler((manager) -> {
                    Log.i("Falcon", "initializeFinishHandler" + manager.getReactInstanceManager().getJsExecutorName());
                    return  null;
                })
                .setEnableLayoutObserver(true)
                .build();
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
    public String getRNRoute() {
        // A route string whose query contains route=chat returns chat; a string without that
        // parameter gives null.
        Uri uri = Uri.parse(urlRoute);
        return uri.getQueryParameter("route");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes this fragment's tag from ChatDialogManager on every dismissal, including one
        // triggered by the back key listener.
        ChatDialogManager.getInstance().dismissDialogWithTag(getTag());
    }

    @Override
    public void registerActivityEventListener(@NonNull ActivityEventListener activityEventListener) {

    }
}
