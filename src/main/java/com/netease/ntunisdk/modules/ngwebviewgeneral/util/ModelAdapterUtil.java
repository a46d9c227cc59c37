/*
 * Decides whether the current emulator or device needs special handling. init reads the emulator
 * player version and the Android release string from system properties, and stores the
 * WebviewParams flags. isProblemDeviceOrMulator combines these with Build.MODEL. init must run
 * before isProblemDeviceOrMulator, which dereferences the stored params.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.util;

import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.modules.ngwebviewgeneral.entity.WebviewParams;
import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;

import java.lang.reflect.Method;

public class ModelAdapterUtil {
    private static final String TAG = "NgWebView ModelAdapterUtil";
    private static WebviewParams mWebviewParams;
    /**
     * "none" when the property is missing, empty or unreadable.
     */
    private static String mumuVersion;
    private static String mumuModel;

    public static void init(WebviewParams webviewParams) {
        NgWebviewLog.d(TAG, "init...");
        mumuVersion = getSystemProperty("nemud.player_version", "none");
        mumuModel = getSystemProperty("ro.build.version.release", "none");
        mWebviewParams = webviewParams;
        NgWebviewLog.d(TAG, "mumuVersion: " + mumuVersion);
        NgWebviewLog.d(TAG, "mumuModel: " + mumuModel);
        NgWebviewLog.d(TAG, "isMuMuMulator: " + mWebviewParams.isMuMuMulator());
        NgWebviewLog.d(TAG, "isCommonMulator: " + mWebviewParams.isCommonMulator());
        NgWebviewLog.d(TAG, "device Model: " + Build.MODEL);
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; an empty value or any
     * reflection failure yields defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            NgWebviewLog.d(TAG, "Unable to read system properties");
        }
        return defaultValue;
    }

    /**
     * Compares dot-separated versions part by part as integers, with missing parts treated as 0;
     * e.g. "3.5.9" against "3.5.17" compares 9 with 17 and returns -1, and "3.5" equals "3.5.0".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Parses only the leading digits, so "17beta" gives 17 and a part with no leading digit gives
     * 0.
     */
    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /**
     * 以下几种机型以及模拟器直接处理
     * 1、MuMu模拟器版本低于3.5.17且系统版本为12，或系统版本为6
     * 2、非MuMu的其他模拟器
     * 3、OPPO R9s、MX6
     */
    public static boolean isProblemDeviceOrMulator() {
        // MuMu counts as a problem emulator when the player version is below 3.5.17 and the
        // release starts with "12", or when the release starts with "6" whatever the version.
        boolean isMuMu = false;
        if (mWebviewParams.isMuMuMulator()) {
            if ((mumuVersion != "none" && compareVersion(mumuVersion, "3.5.17") < 0) && (mumuModel != "none" && mumuModel.startsWith("12"))) {
                isMuMu = true;
            }
            if (mumuModel.startsWith("6")) {
                isMuMu = true;
            }
        }
        boolean isOtherMulator = false;
        // Any emulator reported as common but not MuMu is always treated as a problem.
        if (!mWebviewParams.isMuMuMulator() && mWebviewParams.isCommonMulator()) {
            isOtherMulator = true;
        }
        return isMuMu
                || isOtherMulator
                || "OPPO R9s".equals(Build.MODEL) || "MX6".equals(Build.MODEL);
    }
}
