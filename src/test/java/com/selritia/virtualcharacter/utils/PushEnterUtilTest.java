/*
 * Runs a tapped push through the launch flow under Robolectric. A SplashActivity intent carries an
 * IM notification message whose push payload holds an actionUrl. MainActivity is then built from
 * whatever the splash started. The started activities are drained until the P2P chat page appears.
 * The class setup points the backend host and collector URL properties at the shared local servers
 * before any activity reads them.
 */
package com.selritia.virtualcharacter.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.netease.nimlib.session.IMMessageImpl;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatP2PActivity;
import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.spalsh.SplashActivity;

import standin.BackendServer;
import standin.CollectorServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushEnterUtilTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Both properties are set once per class, before any activity is built, so every screen in
        // the test sends its requests to the local servers.
        System.setProperty("vchar.host", BackendServer.get().url());
        System.setProperty("collector.url", CollectorServer.get().url());
    }

    /** The splash screen hands the push's actionUrl to the main screen, which opens its route. */
    @Test
    public void aTappedPushOpensTheRouteOfItsActionUrl() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoUtil.confirmAgreePrivacy();
        // the IM notification's message carries the page in its push payload
        IMMessageImpl message = new IMMessageImpl(1, "c", "a", 0, null);
        // The route parameter selects the chat page, and vcUserChatId c9 is the value the final
        // assertion expects as an extra on that page's intent.
        message.setPushPayload(Collections.singletonMap("actionUrl", "vcharacter://native?route=chat&vcUserChatId=c9"));
        // The message list goes in as an ArrayList, which is Serializable, under the key the IM
        // SDK uses for notification content.
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Collections.singletonList(message)));

        Robolectric.buildActivity(SplashActivity.class, push).setup();
        // MainActivity is built from the intent the splash started, so it receives whatever extras
        // the splash passed on.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent chat;
        // MainActivity may start other activities before the chat page, so started intents are
        // pulled until one targets FunChatP2PActivity. Once none are left, getNextStartedActivity
        // returns null and getComponent throws, which fails the test.
        do {
            chat = shadowOf(app).getNextStartedActivity();
        } while (!new ComponentName(app, FunChatP2PActivity.class).equals(chat.getComponent()));
        assertEquals("c9", chat.getStringExtra("vcUserChatId"));
    }
}
