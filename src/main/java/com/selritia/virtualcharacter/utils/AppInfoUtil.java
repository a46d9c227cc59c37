/*
 * Gathers values from three places: build constants from BuildConfig, device and system state from
 * the Android framework, and values kept in StorageUtil. The kept values follow one pattern: read
 * the key, and if it is empty make the value, store it and return it. Later calls and later starts
 * then get the same value. getDeviceId builds on getUUID, and getAndroidId waits for the consent
 * flag that confirmAgreePrivacy sets. Network, memory, battery and screen values are read afresh
 * on each call.
 */
package com.selritia.virtualcharacter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.selritia.virtualcharacter.BuildConfig;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * App and device information, and the privacy-consent flag. Identifiers are generated once and
 * kept in storage; the Android id is read only after consent.
 */
public class AppInfoUtil {
    private static final String PLATFORM = "android";

    /**
     * Read by SplashActivity to decide whether to show the agreement, and by getAndroidId before
     * it touches the system.
     */
    public static boolean isAgreePrivacy() {
        return StorageUtil.getBoolean(StorageUtil.KEY_CONFIRM_PRIVACY_PROTOCOL);
    }

    public static void confirmAgreePrivacy() {
        StorageUtil.putBoolean(StorageUtil.KEY_CONFIRM_PRIVACY_PROTOCOL, true);
    }

    public static String getMarketChannel() {
        return BuildConfig.CHANNEL;
    }

    /** The web view's user agent (stored when a web view reports it) with the app's part appended. */
    public static String getUserAgent() {
        String webUserAgent = StorageUtil.getString(StorageUtil.KEY_WEB_VIEW_USER_AGENT);
        // Before any web view has reported its agent, the JVM's http.agent property stands in, or
        // an empty string if that is unset, so the result then starts with the app part's space.
        if (TextUtils.isEmpty(webUserAgent)) {
            webUserAgent = System.getProperty("http.agent", "");
        }
        return webUserAgent + getUserAgentAppendString();
    }

    public static String getUserAgentString(WebSettings webSettings) {
        String webUserAgent = webSettings.getUserAgentString();
        // Storing the agent lets later getUserAgent calls use it without a web view.
        StorageUtil.putString(StorageUtil.KEY_WEB_VIEW_USER_AGENT, webUserAgent);
        return webUserAgent + getUserAgentAppendString();
    }

    public static String getUserAgentAppendString() {
        // The leading space lets the string be appended straight to an agent: with PRODUCT "P" and
        // version "V" it reads " P/V".
        return " " + BuildConfig.PRODUCT + "/" + BuildConfig.VERSION_NAME;
    }

    /** The app part with the build number and channel, for clients that want them. */
    public static String getUserAgentAppendString2() {
        // With build code N and channel C, the result reads " P/V (N; C)".
        return getUserAgentAppendString() + " (" + BuildConfig.VERSION_CODE + "; " + BuildConfig.CHANNEL + ")";
    }

    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to the build's own version name when the package lookup fails or gives no
        // name.
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A code of zero or less counts as missing, and the build's code is used instead.
        return info != null && info.versionCode > 0 ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info only; a lookup failure gives null, which both
            // callers handle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so large and xlarge screens count as tablets
        // and small and normal ones do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** "wifi", "mobile", "ethernet", "other" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // No manager, or no capabilities for the active network, counts as offline.
        if (capabilities == null) {
            return "none";
        }
        // The transports are checked in this order, so a network carrying both Wi-Fi and cellular
        // reports "wifi".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }

    /** Width x height in pixels, e.g. "1080x2400". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Available memory in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** Battery charge in percent, or -1 when unknown. */
    public static float getBatteryLevel(Context context) {
        // A null receiver only fetches the last sticky battery broadcast, without registering
        // anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level and scale are turned into a percentage, e.g. 45 of 50 gives 90.0. A missing extra
        // or a non-positive scale gives -1, which also avoids dividing by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100f / scale;
    }

    public static boolean isEmulator() {
        // Any single match among the build strings below counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    public static String getGitCommit() {
        return BuildConfig.GIT_HASH;
    }

    /** A random id made on first use and kept. */
    public static String getUUID() {
        String uuid = StorageUtil.getString(StorageUtil.KEY_UUID);
        // An empty stored value counts as missing, so a new id is made and stored.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            StorageUtil.putString(StorageUtil.KEY_UUID, uuid);
        }
        return uuid;
    }

    /** The app's device id: made once from a random id and kept, so it needs no device identifier. */
    public static String getDeviceId(Context context) {
        String deviceId = StorageUtil.getString(StorageUtil.KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // A UUID's 36 characters lose their four dashes, leaving 32 hex digits; once stored,
            // this id no longer follows KEY_UUID.
            deviceId = getUUID().replace("-", "");
            StorageUtil.putString(StorageUtil.KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /** The Wi-Fi MAC address where the system still gives it, else "02:00:00:00:00:00" as Android does. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            // Only a six-byte address is formatted. %02x prints each byte as two lowercase hex
            // digits, so the byte -1 becomes "ff".
            if (address != null && address.length == 6) {
                return String.format(Locale.US, "%02x:%02x:%02x:%02x:%02x:%02x",
                        address[0], address[1], address[2], address[3], address[4], address[5]);
            }
        } catch (Exception ignored) {
            // no such interface here
        }
        // Reached when the interface is missing, gives no six-byte address or throws.
        return "02:00:00:00:00:00";
    }

    /** Empty until privacy consent; then read once and kept. */
    public static String getAndroidId(Context context) {
        if (!isAgreePrivacy()) {
            // Before consent nothing is read or stored.
            return "";
        }
        String androidId = StorageUtil.getString(StorageUtil.KEY_ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from the system is stored as empty, and since empty counts as missing, the
            // next call reads the system again.
            StorageUtil.putString(StorageUtil.KEY_ANDROID_ID, androidId == null ? "" : androidId);
        }
        return androidId == null ? "" : androidId;
    }

    /** True until the guide has been shown once in this version. */
    public static boolean isShowGuide() {
        // Compares the stored version with this build's, so an update shows the guide again:
        // stored "A" with running "B" gives true until setShowGuide.
        return !BuildConfig.VERSION_NAME.equals(StorageUtil.getString(StorageUtil.KEY_USER_GUIDE_VERSION));
    }

    public static void setShowGuide() {
        StorageUtil.putString(StorageUtil.KEY_USER_GUIDE_VERSION, BuildConfig.VERSION_NAME);
    }

    public static void setOAid(String oaid) {
        // Kept as given; getOAid returns whatever was last stored.
        StorageUtil.putString(StorageUtil.KEY_OAID, oaid);
    }

    public static String getOAid() {
        return StorageUtil.getString(StorageUtil.KEY_OAID);
    }

    public static String getRNModuleVersion() {
        return BuildConfig.RN_MODULE_VERSION;
    }

    public static String getRNModuleName() {
        return BuildConfig.RN_MODULE_NAME;
    }
}
