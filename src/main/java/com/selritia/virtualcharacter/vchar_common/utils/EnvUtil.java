package com.selritia.virtualcharacter.vchar_common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Hosts of the app's environment. The built-in hosts can be replaced by settings (system
 * properties, read at initEnv): "vchar.host" for the API/H5 host, "vchar.rnhost" for the host of
 * RN page urls and "vchar.payhost" for the cashier, so a run can point them at this machine.
 * A debug host stored by a debug build (isDebugHost/currentTestHost) wins over the API host.
 */
public class EnvUtil {
    private static final String DEFAULT_HOST = "https://vc-host-a.example";

    private static String host = DEFAULT_HOST;
    private static String rnServerHost = DEFAULT_HOST;
    private static String uniSdkPayHost = "";

    public static void initEnv() {
        host = setting("vchar.host", DEFAULT_HOST);
        rnServerHost = setting("vchar.rnhost", host);
        uniSdkPayHost = setting("vchar.payhost", StorageUtil.getString(StorageUtil.KEY_UNI_SDK_PAY_HOST));
    }

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static boolean isDebugHost() {
        return StorageUtil.getBoolean(StorageUtil.KEY_IS_DEBUG_HOST);
    }

    /** The API host with its scheme, e.g. "https://vc-host-a.example". */
    public static String getHost() {
        String testHost = StorageUtil.getString(StorageUtil.KEY_CURRENT_TEST_HOST);
        if (isDebugHost() && !TextUtils.isEmpty(testHost)) {
            return testHost;
        }
        return host;
    }

    public static String getRNServerHost() {
        return rnServerHost;
    }

    /** The url of an RN page: the route travels in the "route" query parameter. */
    public static String getRNUrl(String host, String route) {
        return host + "?route=" + Uri.encode(route == null ? "" : route);
    }

    /** Each key of params as "&key=value", to be appended to an RN page url. */
    public static String getRNUrlParams(JSONObject params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(params.optString(key)));
        }
        return builder.toString();
    }

    public static void setH5Url(String url) {
        StorageUtil.putString(StorageUtil.KEY_H5_URL, url);
    }

    public static String getH5Url() {
        return StorageUtil.getString(StorageUtil.KEY_H5_URL);
    }

    public static String getH5Params() {
        return StorageUtil.getString(StorageUtil.KEY_H5_URL_PARAMS);
    }

    /** url with params (a query string, without "?" or "&") appended. */
    public static String getH5Url(String url, String params) {
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    public static String getUniSDKPayHost() {
        return uniSdkPayHost;
    }
}
