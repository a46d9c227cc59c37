/*
 * Robolectric tests that events, refused event ids and one-time user properties recorded through
 * EventStatisManager and DATracker reach a local collector as an upload body. Before each test,
 * the collector's url is published as the system property collector.url. The tracker and database
 * singletons are then nulled by reflection so the SDK starts afresh, and the collector's record is
 * cleared. Each test opens statistics, records something and uploads. It then drains the tracker's
 * SessionHandler looper, waits for the upload, splits the body into one JSON record per line and
 * picks records by dataType.
 */
package com.cydanex.mobidroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.eventstatis.EventStatisManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DATrackerTest {
    /**
     * The only path the tests wait on; an upload sent elsewhere leaves the wait to time out.
     */
    private static final String UPLOAD_PATH = "/statistics/log/app/upload.json";
    private CollectorServer collector;

    @Before
    public void setUp() throws Exception {
        collector = CollectorServer.get();
        System.setProperty("collector.url", collector.url());
        // the tracker and its store are process singletons; each test starts the SDK afresh
        for (Class<?> c : new Class<?>[]{DATracker.class, DADatabase.class}) {
            // The two classes keep their instance in differently named fields. Passing null as the
            // target to set works only because both fields are static.
            Field f = c.getDeclaredField(c == DATracker.class ? "tracker" : "database");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Cleared after the reset, so an upload left from an earlier test cannot satisfy this
        // test's wait.
        collector.clear();
    }

    /**
     * As the app does on each activity created, after registering the key.
     */
    private static void openStatis(String appKey) {
        EventStatisManager.registerDAWithAppKey(appKey, "1.0", "test", "device-1");
        EventStatisManager.openStatis(RuntimeEnvironment.getApplication());
    }

    @Test
    public void trackedEventReachesCollectorInUploadBody() throws Exception {
        openStatis("da-key");
        Map<String, String> param = new HashMap<>();
        param.put("userId", "u1");
        DATracker.getInstance().trackEvent("app_launch", param);
        EventStatisManager.uploadStatis();

        List<JSONObject> records = uploadedRecords();
        // The upload starts with a record of dataType "h" that carries the registered app key.
        // Event records are found by type, not by position.
        assertEquals("h", records.get(0).getString("dataType"));
        assertEquals("da-key", records.get(0).getString("appKey"));
        JSONObject event = eventRecords(records).get(0);
        assertEquals("app_launch", event.getString("eventId"));
        // Parameters passed as a map arrive nested under attributes.
        assertEquals("u1", event.getJSONObject("attributes").getString("userId"));
    }

    @Test
    public void emptyEventIdIsRefused() throws Exception {
        openStatis("da-key");
        DATracker.getInstance().trackEvent("");
        // The cast selects the String overload. An empty id and a null id must both be dropped
        // without throwing and without blocking the valid event after them.
        DATracker.getInstance().trackEvent((String) null);
        DATracker.getInstance().trackEvent("after_empty");
        EventStatisManager.uploadStatis();

        List<JSONObject> events = eventRecords(uploadedRecords());
        // Exactly one event shows that neither refused id produced a record.
        assertEquals(1, events.size());
        assertEquals("after_empty", events.get(0).getString("eventId"));
    }

    @Test
    public void userPropertyOnceIsSentAsSetOnce() throws Exception {
        openStatis("da-key");
        Map<String, String> props = new HashMap<>();
        props.put("gender", "f");
        EventStatisManager.setUserPropertyOnce(props);
        EventStatisManager.uploadStatis();

        // A profile record of dataType "p" may sit anywhere in the upload, so the loop returns on
        // the first one and fails only if none is found.
        for (JSONObject record : uploadedRecords()) {
            if ("p".equals(record.getString("dataType"))) {
                assertEquals("set_once", record.getString("op"));
                assertEquals("f", record.getJSONObject("props").getString("gender"));
                return;
            }
        }
        fail("no profile record");
    }

    /**
     * Waits for the tracker's thread to finish its queue, then reads the upload, one record a line.
     */
    private List<JSONObject> uploadedRecords() throws Exception {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("SessionHandler".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // Waits up to 5000 ms for a request on the upload path; null means none arrived.
        CollectorServer.Received upload = collector.await(UPLOAD_PATH, 5000);
        assertNotNull("no upload reached the collector", upload);
        List<JSONObject> records = new ArrayList<>();
        // Each line of the body must parse as a JSON object on its own, or the JSONObject
        // constructor throws here.
        for (String line : upload.bodyText().split("\n")) {
            records.add(new JSONObject(line));
        }
        return records;
    }

    private static List<JSONObject> eventRecords(List<JSONObject> records) {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject record : records) {
            // optString skips a record with no dataType instead of throwing as getString would.
            if ("e".equals(record.optString("dataType"))) {
                events.add(record);
            }
        }
        return events;
    }
}
