/*
 * Checks CommonUpgradeImpl.getAppUpdateInfo against a local UpgradeServer whose address is handed
 * over through the commonupgrade.url system property. setUp starts the server and sets the
 * installed versionName to 1.2 through the package manager shadow. Each test publishes one release
 * for the package and compares the response with it, and tearDown clears the property and stops
 * the server so the next test starts from nothing.
 */
package com.netease.commonupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.netease.commonupgrade.standin.UpgradeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUpgradeImplTest {
    private final UpgradeServer server = new UpgradeServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The URL returned by start() is what the upgrade client is pointed at, so the property is
        // set before any request is made.
        System.setProperty("commonupgrade.url", server.start());
        app = RuntimeEnvironment.getApplication();
        // 1.2 is the installed version every published release is compared against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("commonupgrade.url");
        server.stop();
    }

    @Test
    public void newerReleaseIsReportedWithItsInfo() throws Exception {
        // 1.10 against 1.2 must count as newer, which holds only when each dot-separated part is
        // compared as a number (10 > 2); compared as text or as a decimal, 1.10 would come out
        // older than 1.2.
        server.publish(app.getPackageName(), "1.10", "https://download.example/app.apk", "fixes", 1, "please update");

        CommonUpgradeResponse response = CommonUpgradeImpl.getAppUpdateInfo(app, app.getPackageName(), "official", 7L);

        assertEquals(200, response.getHttpCode());
        assertTrue(response.isNewVersion());
        assertTrue(response.isNeedForceUpdate());
        CommonUpgradeInfo info = response.getInfo();
        assertEquals("1.10", info.getVersion());
        assertEquals("https://download.example/app.apk", info.getUrl());
        assertEquals("fixes", info.getDesc());
        assertEquals("please update", info.getForceUpdateDesc());
    }

    @Test
    public void sameReleaseWithATrailingZeroIsNotNewer() throws Exception {
        // 1.2.0 against 1.2: the missing third part has to count as 0 for the two to compare
        // equal, so isNewVersion stays false.
        server.publish(app.getPackageName(), "1.2.0", "https://download.example/app.apk", "same", 0, "");

        assertFalse(CommonUpgradeImpl.getAppUpdateInfo(app, app.getPackageName(), "official", 7L).isNewVersion());
    }
}
