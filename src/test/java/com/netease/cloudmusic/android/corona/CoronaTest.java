package com.netease.cloudmusic.android.corona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selritia.virtualcharacter.network.CoronaNetworkClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoronaTest {

    /**
     * The custom report's record carries an entry under a blanked ("") key, which the record check
     * refuses: nothing is sent and no listener hears of it, while the active-client report of the
     * same set-up reaches the collector.
     */
    @Test
    public void customReportStopsAtBlankKeyWhileActiveReportArrives() throws Exception {
        CollectorServer collector = CollectorServer.get();
        System.setProperty("collector.url", collector.url());
        collector.clear();
        final List<String> reports = Collections.synchronizedList(new ArrayList<>());
        Corona.Companion.newInitializer()
                .context(RuntimeEnvironment.getApplication())
                .appVersion("1.0").appBuilderVer("7").userId("u1").appName("vc").deviceId("d1")
                .networkClient(new CoronaNetworkClient(new OkHttpClient(), collector.url() + "/file/upload"))
                .coronaEventListener(new CoronaEventListener() {
                    @Override
                    public void onCoronaInit() {
                    }

                    @Override
                    public void onCrashMessageReport(String type, String message, String stacktrace, boolean result) {
                        reports.add(type + ":" + message + ":" + result);
                    }

                    @Override
                    public void onCrashCallback(String logPath) {
                    }
                })
                .init();

        Corona.Companion.getInstance().customReport("biz_error", 1.0, "error", "scene", "chat");
        Corona.Companion.getInstance().report();

        CollectorServer.Received active = collector.await("/g/corona-log-receiver/api/activeclient/upload", 5000);
        assertNotNull(active);
        JSONObject record = new JSONObject(active.bodyText());
        assertEquals("activeclient", record.getString("action"));
        assertEquals("u1", record.getString("userId"));
        assertEquals("vc", record.getJSONObject("props").getString("appname"));

        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("xcrash_crashReportThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        for (CollectorServer.Received received : collector.received()) {
            assertTrue(received.path, !received.path.contains("errorlog"));
        }
        assertTrue(reports.toString(), reports.isEmpty());
    }
}
