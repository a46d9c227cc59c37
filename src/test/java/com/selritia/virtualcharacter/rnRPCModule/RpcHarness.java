package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;
import com.netease.cloudmusic.reactnative.RNHost;
import com.netease.cloudmusic.reactnative.dependency.RNRPCService;
import com.netease.cloudmusic.reactnative.rpc.RNBetterNativeRpcModule;
import com.netease.cloudmusic.reactnative.service.RNServiceCenter;
import com.selritia.virtualcharacter.rnRPC.RNRPCServiceImp;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.utils.InitUtil;
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext;
import com.selritia.virtualcharacter.vchar_common.event.RNEventBusManager;
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * An RN page's RPC module as the app joins it (the app's RNRPCService, so its dispatcher with the
 * vcharacter.* modules), hosted by an activity; JSON goes in as JS sends it and the replies JS
 * would receive are read back.
 */
class RpcHarness {
    /** A page's activity: an AppCompatActivity that is an RN context, as the app's RN screens are. */
    public static class Host extends AppCompatActivity implements IVcRNContext {
        final List<ActivityEventListener> listeners = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public ReactContext getReactContext() {
            return null;
        }

        @Override
        public RNEventBusManager getEventBusManager() {
            return null;
        }

        @Override
        public RNHost getRNHost() {
            return null;
        }

        @Override
        public String getRNRoute() {
            return "test";
        }

        @Override
        public void registerActivityEventListener(ActivityEventListener listener) {
            listeners.add(listener);
        }
    }

    final List<JSONObject> replies = new ArrayList<>();
    final Host host;
    final RNBetterNativeRpcModule module;
    private int seq;

    /**
     * The app as VirtualCharacterApplication sets it up for RPC (context, storage, hosts, SDKs, its
     * RNRPCService), after the user agreed to the privacy policy.
     */
    RpcHarness() {
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.getInstance().init(app);
        MMKV.initialize(app);
        EnvUtil.initEnv();
        AppInfoUtil.confirmAgreePrivacy();
        InitUtil.init(app);
        AppStateManager.getInstance().init(app);
        RNServiceCenter.Companion.put(RNRPCService.class, new RNRPCServiceImp());
        module = new RNBetterNativeRpcModule(contextWithJs());
        host = Robolectric.setupActivity(Host.class);
        ContextManager.getInstance().setCurrentActivity(host);
        module.onActivityAttached(host);
    }

    /** Sends {module, method, params} and returns the params ({code, message, data}) of its reply. */
    JSONObject call(String moduleName, String method, String params) throws Exception {
        return call(moduleName, method, params, "");
    }

    /** The same for a message about an event (_meta.event). */
    JSONObject call(String moduleName, String method, String params, String event) throws Exception {
        int mine = ++seq;
        module.dispatchJson("{\"module\":\"" + moduleName + "\",\"method\":\"" + method + "\",\"_meta\":{\"seq\":"
                + mine + ",\"event\":\"" + event + "\"},\"params\":" + params + "}");
        shadowOf(Looper.getMainLooper()).idle();
        for (JSONObject reply : replies) {
            if (reply.getJSONObject("_meta").getLong("seq") == mine) {
                return reply.getJSONObject("params");
            }
        }
        throw new AssertionError("no reply to " + moduleName + "." + method);
    }

    /** The response object of a success reply. */
    JSONObject response(String moduleName, String method, String params) throws Exception {
        JSONObject reply = call(moduleName, method, params);
        assertEquals(reply.toString(), 200, reply.getInt("code"));
        return reply.getJSONObject("data").getJSONObject("response");
    }

    /** A context whose JS side records the replies (RCTDeviceEventEmitter.emit). */
    private ReactApplicationContext contextWithJs() {
        SoLoader.setInTestMode();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Object queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
            throw new AssertionError(e);
        });
        Object emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class, null, null);
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class, queues, emitter));
        return context;
    }

    private Object proxy(Class<?> type, Object queues, Object emitter) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, method, args) -> {
            switch (method.getName()) {
                case "emit":
                    replies.add(new JSONObject((String) args[1]));
                    return null;
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    return emitter;
                default:
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }
}
