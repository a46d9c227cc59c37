package com.netease.yq.common.webview.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * HarmonyOS keeps the Android API, so it is told apart only by the brand that its system build
 * class reports and by its own system properties.
 */
public class YQHarmonyUtil {

    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            return "harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(buildEx)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyOSVersion() {
        String version = YQRomUtils.getSystemProperty("hw_sc.build.platform.version");
        return TextUtils.isEmpty(version) ? "" : version;
    }

    public static String getHarmonyDisplayVersion() {
        return Build.DISPLAY;
    }
}
