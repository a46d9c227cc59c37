/*
 * Collects facts about the running device and app (OS, model, screen size, network type, locale,
 * carrier, Wi-Fi details) as strings for reporting, and builds a device identifier. The
 * identifier, the IMEI and the Android ID are cached in one shared preferences file, so later
 * calls and later processes reuse the first stored value instead of reading it again. getUDID
 * drives that path: the in-memory field, then the stored value, then a SHA hash of IMEI, Android
 * ID, MAC text and model, which it then saves. Every method is static, and most need a Context
 * only to reach system services.
 */
package com.cydanex.mobidroid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The class is to capture device info
 * 1. including: os, manufacturer, model, screen resolution, carrier name, etc.
 * 2. here we also calc the UDID
 */
public class DeviceInfo {

    /**
     * An Android ID equal to this value after lowercasing is replaced by an empty string before it
     * goes into the UDID hash.
     */
    public static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    /**
     * Process-wide memo of the identifier; once it is non-empty, getUDID returns it without
     * touching preferences.
     */
    private static String sUDID;

    public static String getADID() {
        return null;
    }

    /**
     * Get Android versionName value
     *
     * @return the version name, or an empty string if the package is not found
     */
    public static String getVersionName(Context context) {
        // Starts empty so that a missing package yields "" instead of throwing; the exception is
        // only printed.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Get the SDK version
     *
     * @return - The SDK version name
     */
    public static String getSdkVersion() {
        return "2.1.7";
    }

    /**
     * Get the SDK type
     *
     * @return - the sdk type
     */
    public static String getSdkType() {
        return "nativeAndroid";
    }

    /**
     * Get MAC address
     * <p>
     * Always returns the fixed placeholder address.
     *
     * @param context .
     * @return mac address
     */
    public static String getMacAddr(Context context) {
        // A constant, so it adds the same text to every UDID and never varies between devices.
        return "02:00:00:00:00:00";
    }

    /**
     * Get OS
     *
     * @return - The OS of the device (Android)
     */
    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        // Example: with a release string of "13" this gives "Android 13".
        return String.format("%s %s", getOS(), Build.VERSION.RELEASE);
    }

    /**
     * Get device model
     *
     * @return - The model of the device (e.g. Nexus 5)
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get device manufacturer
     *
     * @return - The manufacturer of the device (e.g. Samsung)
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Classifies the device by its physical diagonal: pixel counts divided by dots per inch give
     * width and height in inches, and Pythagoras gives the diagonal. Example: 1080x1920 at 480 dpi
     * gives 2.25 and 4 inches, a diagonal of about 4.59, so "Phone"; only diagonals above 9 inches
     * give "Tablet".
     */
    public static String getPlatform(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // An int divided by a float dpi is done in floating point, so fractions of an inch are
        // kept.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches > 9.0) {
            return "Tablet";
        }
        return "Phone";
    }

    /**
     * Get screen resolution
     *
     * @return - The resolution value as {width}x{height}
     */
    public static String getResolution(Context context) {
        // The result is width then height, e.g. "1080x1920"; widthPixels and heightPixels follow
        // the current orientation, so rotating the device swaps them.
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + "x" + height;
    }

    /**
     * Same metrics as getResolution but returned as numbers: index 0 is width and index 1 is
     * height, both in pixels.
     */
    public static int[] getScreenSize(Context context) {
        int screenSize[] = new int[2];
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;

        return screenSize;
    }

    /**
     * Get carrier name
     *
     * @return - The carrier name of the device (e.g. Verizon)
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Wi-Fi takes priority: a Wi-Fi connection that is up or coming up returns "wifi" before the
     * radio type is checked. Otherwise the cellular type maps to "2G", "3G" or "4G". Any type not
     * listed, a missing service or any exception falls through to "unreachable", so the result is
     * never null.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    return "wifi";
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                int networkType = telephonyManager.getNetworkType();

                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    // Unknown and unlisted radio types only break out of the switch and reach the
                    // fallback return.
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        // do nothing
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unreachable";
    }

    /**
     * Get locale language
     *
     * @return - The set language of the device (e.g. English)
     */
    public static String getLocaleLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Get locale country
     *
     * @return - The set country of the device (e.g. United States)
     */
    public static String getLoguageCountry() {
        return Locale.getDefault().getDisplayCountry();
    }

    /**
     * Resolves the identifier in three tiers, cheapest first: the static field, the value saved in
     * preferences, and finally a fresh hash. Because a saved value is returned as it is, later
     * changes to IMEI, Android ID or model do not change the UDID while the stored value exists.
     */
    public static String getUDID(Context context) {

        if (!TextUtils.isEmpty(sUDID)) {
            return sUDID;
        }

        sUDID = resumeUDID(context);
        if (!TextUtils.isEmpty(sUDID)) {
            return sUDID;
        }

        String imei = getIMEI(context);
        String androidID = getAndroidId(context);
        // A null or flagged Android ID contributes nothing, so the hash then depends on IMEI, MAC
        // text and model alone.
        if (androidID == null || androidID.toLowerCase().equals(INVALID_ANDROID_ID)) {
            androidID = "";
        }

        String macAddr = getMacAddr(context);
        if (macAddr == null) {
            macAddr = "";
        }

        // Plain concatenation with no separators, hashed to hex. Example: with an empty IMEI and
        // Android ID, only the constant MAC text plus the model are hashed, so such devices of one
        // model get the same UDID.
        sUDID = SHA(imei + androidID + macAddr + getModel());

        // Saved so that a new process finds it at the second tier instead of hashing again.
        saveUDID(context, sUDID);

        return sUDID;
    }

    /**
     * Returns "" unless READ_PHONE_STATE is granted to this package. With the permission, a stored
     * value is preferred; only when none is stored is the telephony device ID read and saved,
     * whatever its value.
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                imei = resumeIMME(context);
                if (TextUtils.isEmpty(imei)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                    saveIMME(context, imei);
                }
            }

        } catch (Exception e) {
            // Any exception is logged and imei keeps its last assigned value, so this method never
            // throws.
            Log.w("DA_GETIMEI", "getIMEI: " + e.getMessage());
        }

        return imei;
    }

    /**
     * Same cache-first pattern as getIMEI, but saveAndroidID stores only non-empty values, so an
     * empty ID is read from Settings again on each call.
     */
    public static String getAndroidId(Context context) {
        String androidId = resumeAndroidID(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            saveAndroidID(context, androidId);
        }

        return androidId;
    }

    /**
     * "SHA" is the standard Java name for SHA-1, so the digest is 20 bytes. Converting through a
     * positive BigInteger drops leading zero digits, so the hex text is at most 40 characters and
     * shorter when the hash starts with zeros. Every failure is rethrown unchecked.
     */
    static String SHA(final String s) {
        final String SHA = "SHA";
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA);
            byte[] hash = digest.digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the number positive even when the first hash byte has its high bit
            // set.
            BigInteger bigInt = new BigInteger(1, hash);
            return bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both the SSID and BSSID getters read connection info through this single call to the Wi-Fi
     * service.
     */
    static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Empty when no connection info is returned; otherwise the service's value passes through,
     * which Android wraps in double quotes for a named network.
     */
    public static String getWifiSsid(Context context) {
        String ssid = "";
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }

        return ssid;
    }

    /**
     * Empty when no connection info is returned; otherwise the access point's BSSID as reported by
     * the service.
     */
    public static String getWifiBssid(Context context) {
        String bssid = "";
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            bssid = wifiInfo.getBSSID();
        }

        return bssid;
    }

    /**
     * All stored identifiers share this one file; MODE_MULTI_PROCESS asks the framework to reload
     * the file when another process of the app has changed it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("da_pref_config", Context.MODE_MULTI_PROCESS);
    }

    /**
     * apply writes asynchronously: the in-memory preferences hold the value at once, and the disk
     * copy follows later.
     */
    private static void saveUDID(Context context, String udid) {
        getSharedPreferences(context)
                .edit()
                .putString("da_pref_udid", udid)
                .apply();
    }

    /**
     * Empty IDs are not stored, so they cannot shadow a real ID obtained on a later call.
     */
    private static void saveAndroidID(Context context, String androidID) {
        if (!TextUtils.isEmpty(androidID)) {
            getSharedPreferences(context)
                    .edit()
                    .putString("da_pref_androidid", androidID)
                    .apply();
        }
    }

    private static String resumeAndroidID(Context context) {
        return getSharedPreferences(context)
                .getString("da_pref_androidid", "");
    }

    private static String resumeUDID(Context context) {
        return getSharedPreferences(context)
                .getString("da_pref_udid", "");
    }

    /**
     * Unlike saveAndroidID, this also stores empty values; resumeIMME treats an empty value as
     * absent, so getIMEI reads the device ID again next time.
     */
    private static void saveIMME(Context context, String imme) {
        getSharedPreferences(context)
                .edit()
                .putString("da_pref_imme", imme)
                .apply();
    }

    private static String resumeIMME(Context context) {
        return getSharedPreferences(context)
                .getString("da_pref_imme", "");
    }
}
