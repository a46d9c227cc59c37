package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.StandInJsEngine;
import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The RPC module of an RN page that the app itself started: the app is launched, the user agrees
 * to the privacy policy, and the page of the main screen's first tab sends JSON as its JS does
 * (through the RN engine into NERCTNativeRPCModule); what it receives back is read off the engine.
 */
class RpcHarness {
    MainActivity host;
    private int seq;

    RpcHarness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the intent's activity and those it starts in turn up to the main screen. */
    private static MainActivity follow(Intent intent) throws Exception {
        Activity activity = start(intent);
        while (!(activity instanceof MainActivity)) {
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing() && consent.findViewById(R.id.btn_confirm) != null) {
                consent.findViewById(R.id.btn_confirm).performClick();
            }
            activity = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return (MainActivity) activity;
    }

    /** The JS of the page the main screen shows (a teenager-mode switch restarts it). */
    StandInJsEngine page() throws Exception {
        if (host.isFinishing()) {
            host = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // a page's bundle is installed off the main thread
        for (int i = 0; i < 50 && (host.getReactContext() == null || !host.getReactContext().hasActiveReactInstance()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return StandInJsEngine.of(host.getReactContext());
    }

    private static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends {module, method, params} and returns the params ({code, message, data}) of its reply. */
    JSONObject call(String moduleName, String method, String params) throws Exception {
        return call(moduleName, method, params, "");
    }

    /** The same for a message about an event (_meta.event). */
    JSONObject call(String moduleName, String method, String params, String event) throws Exception {
        int mine = ++seq;
        StandInJsEngine js = page();
        js.callNative("NERCTNativeRPCModule", "dispatchJson", "{\"module\":\"" + moduleName + "\",\"method\":\"" + method
                + "\",\"_meta\":{\"seq\":" + mine + ",\"event\":\"" + event + "\"},\"params\":" + params + "}");
        shadowOf(Looper.getMainLooper()).idle();
        for (JSONObject reply : received(js)) {
            if (reply.getJSONObject("_meta").getLong("seq") == mine && reply.optString("method").equals(method)) {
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

    /** The params of the last event of that name that the shown page's JS received, or null. */
    JSONObject event(String name) throws Exception {
        JSONObject last = null;
        for (JSONObject message : received(page())) {
            if (name.equals(message.getJSONObject("_meta").optString("event"))) {
                last = message.getJSONObject("params");
            }
        }
        return last;
    }

    /** Every reply and event a page's JS has received from NERCTNativeRPCModule, in order. */
    private static List<JSONObject> received(StandInJsEngine js) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (Object[] event : js.getEmittedEvents()) {
            if ("NERCTNativeRPCModule".equals(event[0])) {
                messages.add(new JSONObject((String) event[1]));
            }
        }
        return messages;
    }
}
