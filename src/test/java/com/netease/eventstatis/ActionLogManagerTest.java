/*
 * Drives one upload round of the action-log uploader against the CollectorServer and counts the
 * requests that reach /action/upload.json. ActionLogManager.INSTANCE lives for the whole process,
 * so the test stops it through EventStatisManager.quit and resets its private isinited flag by
 * reflection before registering again. It then sets the batch behaviour, queues three logs, and
 * advances only the looper of the thread named ActionLog so that thread's delayed work fires.
 */
package com.netease.eventstatis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.eventstatis.database.ActionLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionLogManagerTest {

    @Test
    public void uploadRoundSendsBatchesOfTheConfiguredCount() throws Exception {
        CollectorServer collector = CollectorServer.get();
        System.setProperty("collector.url", collector.url());
        // Drops requests left by earlier tests in this process, so the count below covers only
        // this round.
        collector.clear();
        // the uploader is a process singleton that an app start may have begun already
        EventStatisManager.quit();
        // Reset so that the register call below sets the manager up again instead of finding it
        // already set up.
        Field inited = ActionLogManager.class.getDeclaredField("isinited");
        inited.setAccessible(true);
        inited.set(ActionLogManager.INSTANCE, false);
        EventStatisManager.registerActionServerWithAppId(RuntimeEnvironment.getApplication(), "app-1",
                "0123456789abcdef", "device-1", "test", false);
        // 2 is the number of rows per upload request that the closing assertion relies on.
        EventStatisManager.changeUploadActionLogBehavior(2, 0);
        for (int i = 0; i < 3; i++) {
            ActionLogManager.INSTANCE.addActionLog(new ActionLog().setEventId("e" + i).setUserId("u1"));
        }

        // Only the uploader's own looper is advanced; two minutes of simulated time lets its
        // scheduled round run without waiting in real time.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("ActionLog".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(Duration.ofMinutes(2));
            }
        }
        List<CollectorServer.Received> uploads = new ArrayList<>();
        for (CollectorServer.Received received : collector.received()) {
            if (received.path.equals("/action/upload.json")) {
                uploads.add(received);
            }
        }
        // three rows with a count of two: one round of two requests, the rows deleted after each
        assertEquals(2, uploads.size());
        // The app id given at registration travels as the request's only query parameter.
        assertEquals("appId=app-1", uploads.get(0).query);
    }
}
