/*
 * Drives the desktop widget module through RpcHarness together with Robolectric's AppWidgetManager
 * shadow. Before login, adding config c1 answers -1; after setUserLoginInfo it answers 200. A
 * widget tapped once before it has a config, and then again after the add, starts RNCommonActivity
 * with a url naming desktopWidgetHome. The login stored for the test is deleted at the end.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.lofter_little_widget.core.LittleWidgetManager;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.little_widget.MyOnWidgetClick;
import com.selritia.virtualcharacter.little_widget.WidgetProvider4028286094;
import com.selritia.virtualcharacter.little_widget.WidgetResourceFetcher;
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetModuleHandlerTest {
    @Test
    public void anAddedWidgetIsDrawnAndItsTapOpensItsRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RpcHarness rpc = new RpcHarness();
        // as InitUtil joins it once per process, for this test's application
        LittleWidgetManager.init(app, WidgetProvider4028286094.class, MyOnWidgetClick.class, new WidgetResourceFetcher());
        assertEquals(-1, rpc.call("vcharacter.desktopWidgetModule", "add", "{\"configId\":\"c1\",\"isAdd\":true}").getInt("code"));
        rpc.call("vcharacter.userModule", "setUserLoginInfo", "{\"token\":\"t\",\"userCode\":\"u1\"}");

        // a widget the user put on the home screen and tapped before it had a config
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The shadow creates the provider for a new widget id and inflates the widget layout for
        // it, so the widget's click target exists for tap.
        int id = shadowOf(manager).createWidget(WidgetProvider4028286094.class, R.layout.widget_snapshot_4028286094);
        tap(manager, id);
        // Drops whatever the first, unconfigured tap started, so getNextStartedActivity below
        // reads only what the second tap starts.
        shadowOf(app).clearNextStartedActivities();

        assertEquals(200, rpc.call("vcharacter.desktopWidgetModule", "add", "{\"configId\":\"c1\",\"isAdd\":true}").getInt("code"));
        tap(manager, id);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RNCommonActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").contains("desktopWidgetHome"));
        // Leaves the user logged out again, as RpcModulesTest does after each of its tests.
        rpc.call("vcharacter.userModule", "deleteUserLoginInfo", "{}");
    }

    /**
     * Clicks a widget's android.R.id.background view, then runs the main looper until idle so the
     * click's work and any activity start are recorded.
     */
    private static void tap(AppWidgetManager manager, int id) {
        View widget = shadowOf(manager).getViewFor(id);
        widget.findViewById(android.R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
