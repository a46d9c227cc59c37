/*
 * Robolectric test of LittleWidgetManager's update path. It initializes the manager with a test
 * provider, click callback and resource fetcher, creates one widget in the shadow
 * AppWidgetManager, caches its id and updates it three times. It checks that the first update
 * stores a config under the app id that AppUtil matches, "12_a" from the fetcher's "12" and the
 * requested "a". It also checks that each update reports code 200 and that the widget ends up with
 * remote views.
 */
package com.android.lofter_little_widget.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import org.belnofen.widget.callback.BaseOnWidgetClickCallback;
import org.belnofen.widget.provider.WidgetMediumProvider;
import org.belnofen.widget.util.AppUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LittleWidgetManagerTest {
    /**
     * The layout is a stock platform list item, so the test needs no resources of its own. Its
     * empty app id differs from the fetcher's "12", and the expected "12_a" begins with the
     * fetcher's id.
     */
    public static class MediumProvider extends WidgetMediumProvider {
        @Override
        public int getDefaultLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getFigmaFilePath() {
            return "widget.json";
        }
    }

    /**
     * Every tap target is empty because this test never taps the widget.
     */
    public static class Click extends BaseOnWidgetClickCallback {
        @Override
        public void jumpApp(Context context, int appWidgetId, String appId, String size, String url, String dataKey) {
        }

        @Override
        public void jumpUrl(Context context, int appWidgetId, String appId, String size, String url, String dataKey) {
        }

        @Override
        public void jumpAppList(Context context, int appWidgetId, String appId, String size, String url, String dataKey) {
        }
    }

    /**
     * Fixed answers. Only getAppId's "12" shows up in an assertion, as the prefix of "12_a".
     */
    private static class Fetcher implements IResourceFetcher {
        public String getDomain() { return "d"; }
        public String getEnv() { return "test"; }
        public String getAppId() { return "12"; }
        public String getGameId() { return "g"; }
        public String getServerId() { return "s"; }
        public String getUserId() { return "u1"; }
        public String getSize() { return "medium"; }
    }

    private final List<Integer> codes = new ArrayList<>();

    /**
     * Has the shape of a Kotlin (Int, String) -> Unit callback, which is why it returns
     * Unit.INSTANCE. The message is ignored and the codes are kept in call order.
     */
    private Unit record(Integer code, String msg) {
        codes.add(code);
        return Unit.INSTANCE;
    }

    @Test
    public void updateConfiguresTheCachedWidgetAndEveryUpdateCallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        LittleWidgetManager.init(app, MediumProvider.class, Click.class, new Fetcher());
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(MediumProvider.class, android.R.layout.simple_list_item_1);
        // as after a tap on an unconfigured widget
        LittleWidgetManager.cacheAppWidgetId(id);

        LittleWidgetManager.updateWidget(app, "a", this::record);
        // AppUtil matches appId exactly, so this shows the first update wrote the config under the
        // combined id for exactly this one widget.
        assertEquals(Collections.singletonList(id), AppUtil.getAppWidgetIds(app, "12_a"));
        LittleWidgetManager.updateWidget(app, "a", this::record);
        LittleWidgetManager.updateAllWidget(app, this::record);

        // With one widget, three calls must give exactly three codes, so neither the repeated
        // update nor the update of all widgets adds an extra callback.
        assertEquals(List.of(200, 200, 200), codes);
        assertNotNull(shadowOf(manager).getViewFor(id));
    }
}
