// Stand-in for the home-screen widget SDK (not served): the base of the app's widget providers. It
// draws each widget from the provider's layout and routes a tap to the registered click callback.
package org.belnofen.widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.belnofen.widget.api.WidgetApi;
import org.belnofen.widget.callback.BaseOnWidgetClickCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class Provider extends AppWidgetProvider {
    private static final String TAG = "WidgetProvider";
    public static final String ACTION_CLICK = "org.belnofen.widget.action.CLICK";

    public abstract int getDefaultLayout();

    public abstract String getAppId();

    /** Asset holding the widget's data; its "url" and "dataKey" go to the click callback. */
    public abstract String getFigmaFilePath();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetApi.getAppWidgetConfig(context, appWidgetId);
            RemoteViews views = new RemoteViews(context.getPackageName(), getDefaultLayout());
            Intent click = new Intent(context, getClass()).setAction(ACTION_CLICK)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            // the layout's root carries @android:id/background, as widget layouts do from Android 12
            views.setOnClickPendingIntent(android.R.id.background, PendingIntent.getBroadcast(context, appWidgetId, click, flags));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetApi.removeAppWidgetConfig(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_CLICK.equals(intent.getAction())) {
            super.onReceive(context, intent);
            return;
        }
        BaseOnWidgetClickCallback callback = WidgetApi.getOnWidgetClickCallback(context);
        if (callback == null) {
            return;
        }
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        JSONObject config = WidgetApi.getAppWidgetConfig(context, appWidgetId);
        JSONObject data = readData(context);
        String appId = config.getString("appId");
        String size = config.getString("size");
        String url = data.getString("url");
        String dataKey = data.getString("dataKey");
        if (appId == null || appId.isEmpty()) {
            callback.jumpAppList(context, appWidgetId, appId, size, url, dataKey);
        } else if (url != null && url.startsWith("http")) {
            callback.jumpUrl(context, appWidgetId, appId, size, url, dataKey);
        } else {
            callback.jumpApp(context, appWidgetId, appId, size, url, dataKey);
        }
    }

    private JSONObject readData(Context context) {
        try (InputStream in = context.getAssets().open(getFigmaFilePath())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONObject data = JSON.parseObject(out.toString("UTF-8"));
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            Log.w(TAG, "no widget data in " + getFigmaFilePath());
            return new JSONObject();
        }
    }
}
