// Stand-in for the maker's helper utilities (package not in the tree): the app's version name and
// a reply body read as text.
package com.netease.commonhelper.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HelperUtils {
    private HelperUtils() {
    }

    /** The installed versionName, or "" when the package cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readResponse(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
