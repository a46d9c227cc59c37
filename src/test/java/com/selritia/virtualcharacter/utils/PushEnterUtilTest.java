package com.selritia.virtualcharacter.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.nimlib.session.IMMessageImpl;
import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.spalsh.SplashActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushEnterUtilTest {
    /** The main screen opens the actionUrl it is given (MainActivity.jumpToPushUrl). */
    @Test
    public void aTappedPushHandsItsActionUrlToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppInfoUtil.confirmAgreePrivacy();
        // the IM notification's message carries the page in its push payload
        IMMessageImpl message = new IMMessageImpl(1, "c", "a", 0, null);
        message.setPushPayload(Collections.singletonMap("actionUrl", "vcharacter://rnpage?route=eventDetail"));
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Collections.singletonList(message)));

        Robolectric.buildActivity(SplashActivity.class, push).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("vcharacter://rnpage?route=eventDetail", main.getStringExtra("actionUrl"));
    }
}
