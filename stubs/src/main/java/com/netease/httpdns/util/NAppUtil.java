// Stand-in for the maker's httpdns SDK (not served): the app's label, read once from the service's
// context; empty before the service is started.
package com.netease.httpdns.util;

import android.content.Context;

import com.netease.httpdns.HttpDnsService;

public class NAppUtil {
    private static String appName;

    public static synchronized String getAppNameLazy() {
        if (appName == null) {
            Context context = HttpDnsService.getInstance().getContext();
            if (context == null) {
                return "";
            }
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        return appName;
    }
}
