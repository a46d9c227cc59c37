// Stand-in for the maker's statistics helper (com.netease.eventstatis.util, not served): the
// members EventStatisManager, ActionLogManager and Uploader call, written from those calls.
package com.netease.eventstatis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.netease.eventstatis.config.SourceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisUtil {
    private static final String TAG = "EventStatis";
    private static final String PREFS = "eventstatis_pref";
    private static final String KEY_DEVICE_ID = "device_id";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * AES (ECB, PKCS5 padding) with the key's UTF-8 bytes (16, 24 or 32 of them), as lower-case
     * hex.
     */
    public static String encryptHex(String content, String key) throws Exception {
        byte[] data = aes(key, content);
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Same cipher as encryptHex, as Base64 without line breaks; null when the key is unusable.
     */
    public static String encrypt(String key, String content) {
        try {
            return Base64.encodeToString(aes(key, content), Base64.NO_WRAP);
        } catch (Exception e) {
            log("encrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static byte[] aes(String key, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Drops every character outside printable ASCII, so the text can go in an HTTP header.
     */
    public static String filterchinese(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * True for a non-empty run of decimal digits.
     */
    public static boolean isNumberic(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getApplicationVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMobileName() {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Text of the asset file, or null when there is none.
     */
    public static String getProfile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            log("no profile " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * {"whitesourcelist":{package:page}, "blacksourcelist":[package], "extramap":{package:{entry:page}}};
     * null when the text is not such an object.
     */
    public static SourceConfig parseStringToSourceConfig(String text) {
        try {
            JSONObject json = new JSONObject(text);
            SourceConfig config = new SourceConfig();
            JSONObject white = json.optJSONObject("whitesourcelist");
            if (white != null) {
                config.setWhitesourcelist(toMap(white));
            }
            JSONArray black = json.optJSONArray("blacksourcelist");
            if (black != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < black.length(); i++) {
                    list.add(black.getString(i));
                }
                config.setBlacksourcelist(list);
            }
            JSONObject extra = json.optJSONObject("extramap");
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String pkg = keys.next();
                    SourceConfig.Node node = new SourceConfig.Node();
                    node.node = toMap(extra.getJSONObject(pkg));
                    config.getExtramap().put(pkg, node);
                }
            }
            return config;
        } catch (Exception e) {
            log("parseStringToSourceConfig failed: " + e.getMessage());
            return null;
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * The device id saved by getDeviceID, or "" before that.
     */
    public static String resumeDeviceID(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    /**
     * The Android id, or a random one when there is none; saved for resumeDeviceID.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        prefs(context).edit().putString(KEY_DEVICE_ID, id).apply();
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
