/*
 * Checks that a newcomer chat event started on a chat page reports idle input to the server. The
 * test repeats the app's start-up against the shared BackendServer, sets newComerEventTime to 300
 * on the server and waits until ConfigUtil reports it. It then opens a resumed activity, marks
 * character 42 as the current chat and starts the event. After a real sleep and a second of looper
 * time, an appReport request with the idle-input event type and character 42 must arrive.
 */
package com.selritia.virtualcharacter.vchar_common.user_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.selritia.virtualcharacter.vchar_common.user_event.event.NewcomerChatEvent;
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserEventManagerTest {

    @Test
    public void idleInputOnTheChatPageIsReported() throws Exception {
        BackendServer server = BackendServer.get();
        System.setProperty("vchar.host", server.url());
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.getInstance().init(app);
        MMKV.initialize(app);
        EnvUtil.initEnv();
        AppStateManager.getInstance().init(app);
        // The newcomer event fires after the configured idle time.
        server.putConfig("newComerEventTime", 300);
        // The value is on the server before initConfig requests appinfo, so the config reply
        // carries 300.
        ConfigUtil.initConfig();
        assertNotNull(server.await("/api/basic/appinfo", 10_000));
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s, idling the main looper, until the reply has been
        // applied. The event below then starts with the 300 setting rather than whatever
        // ConfigUtil held before.
        while (ConfigUtil.getNewComerEventTime() != 300 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // setup() takes the page to the resumed state, and it stays open while the event runs.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        UserEventManager.getInstance().setCurrentUserChatEvent("42");
        UserEventManager.getInstance().StartEventRecord(new NewcomerChatEvent("Activity"));
        // The 400 ms real sleep lets time pass on the wall clock. The one second of looper time
        // that follows runs the callbacks posted meanwhile, which lead to the report.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        RecordedRequest report = server.await("/api/event/appReport", 10_000);
        assertNotNull(report);
        Map<String, Object> body = BackendServer.bodyOf(report);
        // The eventType string is checked as sent, and characterId is the id given to
        // setCurrentUserChatEvent.
        assertEquals("USER_15S_NOT_UPDATE_INPUT", body.get("eventType"));
        assertEquals("42", body.get("characterId"));
        // Pausing and stopping the page ends the test with the activity out of the foreground.
        page.pause().stop();
    }
}
