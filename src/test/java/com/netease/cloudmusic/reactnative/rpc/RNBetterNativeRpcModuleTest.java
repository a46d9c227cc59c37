/*
 * Checks under Robolectric that an interceptor added to RNBetterNativeRpcModule can answer a
 * message with an error and stop it there. contextWithJs builds a ReactApplicationContext around a
 * reflective CatalystInstance whose getJSModule returns a second proxy. Every emit call on either
 * proxy is appended to the shared emitted list, so reply can read back what the module sent to JS
 * as an event name plus a JSON string. The test dispatches JSON, drains the main looper so queued
 * work runs, then inspects emitted.
 */
package com.netease.cloudmusic.reactnative.rpc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNBetterNativeRpcModuleTest {
    /** Events the module emits to JS: {name, payload}. */
    private final List<Object[]> emitted = new ArrayList<>();

    /** A context whose JS side records RCTDeviceEventEmitter.emit calls. */
    private ReactApplicationContext contextWithJs() {
        SoLoader.setInTestMode(); // the bridge classes load their native library statically
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The emitter proxy needs neither queues nor an emitter of its own; it only has to record
        // emit calls.
        Object emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class, null, null);
        // Real queue threads from the default spec; any exception reported from them is rethrown
        // as an AssertionError, so a failure on a background queue fails the test instead of
        // passing unseen.
        Object queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
            throw new AssertionError(e);
        });
        // The instance proxy hands out these queues and the recording emitter, which is the
        // module's only route to JS here.
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class, queues, emitter));
        return context;
    }

    /**
     * One handler serves both proxies and switches on the method name alone: emit records its
     * arguments, the two getters return what was passed in, and every other method returns false
     * when its return type is boolean and null otherwise.
     */
    private Object proxy(Class<?> type, Object queues, Object emitter) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, method, args) -> {
            switch (method.getName()) {
                case "emit":
                    emitted.add(args);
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

    /**
     * Asserts that emit call number index went out under the module's event name, then parses that
     * call's string payload as JSON; index 0 is the first emit.
     */
    private JSONObject reply(int index) throws Exception {
        assertEquals("NERCTNativeRPCModule", emitted.get(index)[0]);
        return new JSONObject((String) emitted.get(index)[1]);
    }

    @Test
    public void anInterceptorErrorIsTheReplyAndStopsTheMessage() throws Exception {
        RNBetterNativeRpcModule module = new RNBetterNativeRpcModule(contextWithJs());
        List<String> seen = new ArrayList<>();
        // The interceptor records the module.method name it was given and calls only onError, with
        // code 403.
        module.addInterceptor((message, callback) -> {
            seen.add(message.getFullName());
            callback.onError(403);
        });
        // seq 9 in _meta ties the reply to this request; the checks below expect it echoed back in
        // the reply's _meta.
        module.dispatchJson("{\"module\":\"_module\",\"method\":\"_supported\",\"_meta\":{\"seq\":9}}");
        // Drains the main looper so work the dispatch queued there has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("_module._supported"), seen);
        // Exactly one emit: the interceptor's error is the whole reply, with no second answer from
        // the method itself.
        assertEquals(1, emitted.size());
        assertEquals(9, reply(0).getJSONObject("_meta").getLong("seq"));
        assertEquals(403, reply(0).getJSONObject("params").getInt("code"));
    }
}
