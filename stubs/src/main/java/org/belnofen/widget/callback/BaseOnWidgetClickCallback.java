// Stand-in for the home-screen widget SDK (not served): what the app does when a widget is tapped.
package org.belnofen.widget.callback;

import android.content.Context;

public abstract class BaseOnWidgetClickCallback {
    /** A configured widget whose link is not a web page. */
    public abstract void jumpApp(Context context, int appWidgetId, String appId, String size, String url, String dataKey);

    /** A configured widget whose link is a web page. */
    public abstract void jumpUrl(Context context, int appWidgetId, String appId, String size, String url, String dataKey);

    /** A widget that has no config yet, so the user picks one in the app's list. */
    public abstract void jumpAppList(Context context, int appWidgetId, String appId, String size, String url, String dataKey);
}
