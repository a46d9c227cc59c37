package com.netease.yq.common.webview.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class YQVersionUtil {

    /**
     * The host app's version name, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
