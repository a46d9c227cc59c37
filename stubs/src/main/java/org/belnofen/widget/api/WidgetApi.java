// Stand-in for the home-screen widget SDK (not served): keeps the widget config, the click callback
// and each widget's own config in preferences, pins widgets through AppWidgetManager and redraws
// them through the registered provider.
package org.belnofen.widget.api;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.belnofen.widget.callback.BaseOnWidgetClickCallback;
import org.belnofen.widget.provider.Provider;

import java.util.ArrayList;
import java.util.List;

public final class WidgetApi {
    private static final String TAG = "WidgetApi";
    private static final String PREFS = "org.belnofen.widget";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_CLICK_CALLBACK = "click_callback";
    private static final String KEY_PENDING = "pending_widget";
    private static final String KEY_WIDGET_PREFIX = "widget_";

    private WidgetApi() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void banWidget(Context context, Class<? extends Provider> clz) {
        setProvider(context, clz, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public static void allowWidget(Context context, Class<? extends Provider> clz) {
        setProvider(context, clz, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static void setProvider(Context context, Class<? extends Provider> clz, int state) {
        prefs(context).edit().putString(KEY_PROVIDER, clz.getName()).apply();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, clz), state, PackageManager.DONT_KILL_APP);
    }

    /**
     * Asks the launcher to pin a widget of the registered provider; the widget the launcher then
     * creates takes appId and size. False when the launcher cannot pin or no provider is set.
     */
    public static boolean addWidget2Desktop(Context context, String appId, String size) {
        Class<? extends Provider> clz = getProviderClass(context);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (clz == null || android.os.Build.VERSION.SDK_INT < 26 || !manager.isRequestPinAppWidgetSupported()) {
            return false;
        }
        JSONObject pending = new JSONObject();
        pending.put("appId", appId);
        pending.put("size", size);
        prefs(context).edit().putString(KEY_PENDING, pending.toJSONString()).apply();
        boolean requested = manager.requestPinAppWidget(new ComponentName(context, clz), null, null);
        if (!requested) {
            prefs(context).edit().remove(KEY_PENDING).apply();
        }
        return requested;
    }

    /** Redraws every widget of the registered provider that is on the home screen. */
    public static void updateAllWidget(Context context) {
        Class<? extends Provider> clz = getProviderClass(context);
        if (clz == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, clz));
        try {
            clz.newInstance().onUpdate(context, manager, ids);
        } catch (Exception e) {
            Log.e(TAG, "updateAllWidget", e);
        }
    }

    public static void setAppWidgetConfig(Context context, int appWidgetId, JSONObject config) {
        JSONObject merged = getAppWidgetConfig(context, appWidgetId);
        merged.putAll(config);
        prefs(context).edit().putString(KEY_WIDGET_PREFIX + appWidgetId, merged.toJSONString()).apply();
    }

    /** The widget's own config; a new widget takes the one waiting from addWidget2Desktop. */
    public static JSONObject getAppWidgetConfig(Context context, int appWidgetId) {
        SharedPreferences prefs = prefs(context);
        String json = prefs.getString(KEY_WIDGET_PREFIX + appWidgetId, null);
        if (json == null && (json = prefs.getString(KEY_PENDING, null)) != null) {
            prefs.edit().remove(KEY_PENDING).putString(KEY_WIDGET_PREFIX + appWidgetId, json).apply();
        }
        return json == null ? new JSONObject() : JSON.parseObject(json);
    }

    /** Forgets the config of widgets removed from the home screen. */
    public static void removeAppWidgetConfig(Context context, int appWidgetId) {
        prefs(context).edit().remove(KEY_WIDGET_PREFIX + appWidgetId).apply();
    }

    /** The ids that have a config of their own. */
    public static List<Integer> getConfiguredAppWidgetIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith(KEY_WIDGET_PREFIX)) {
                ids.add(Integer.parseInt(key.substring(KEY_WIDGET_PREFIX.length())));
            }
        }
        return ids;
    }

    /** Merges the keys of json into the widget config. */
    public static void setConfig(Context context, String json) {
        JSONObject config = JSON.parseObject(getConfig(context));
        config.putAll(JSON.parseObject(json));
        prefs(context).edit().putString(KEY_CONFIG, config.toJSONString()).apply();
    }

    public static String getConfig(Context context) {
        return prefs(context).getString(KEY_CONFIG, "{}");
    }

    public static void setOnWidgetClickCallback(Context context, Class<? extends BaseOnWidgetClickCallback> clz) {
        prefs(context).edit().putString(KEY_CLICK_CALLBACK, clz.getName()).apply();
    }

    /** A new instance of the registered click callback, or null when none is set. */
    public static BaseOnWidgetClickCallback getOnWidgetClickCallback(Context context) {
        try {
            String name = prefs(context).getString(KEY_CLICK_CALLBACK, null);
            return name == null ? null : (BaseOnWidgetClickCallback) Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "getOnWidgetClickCallback", e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Provider> getProviderClass(Context context) {
        try {
            String name = prefs(context).getString(KEY_PROVIDER, null);
            return name == null ? null : (Class<? extends Provider>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
