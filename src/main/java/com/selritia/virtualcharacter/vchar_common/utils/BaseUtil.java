/*
 * Static helpers used across the app: a toast that can be shown from any thread, dp-to-pixel
 * conversion, map-to-JSON and query-string building, and routines that wipe app data, MMKV
 * storage, caches and file directories. The Context comes from ContextManager, so it must be set
 * up before these helpers are called. Directory wiping goes through the recursive deleteDir.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUtil {
    // Helper method to show Toast message
    public static void showToast(final String message) {
        // A main-looper Handler is built on each call; off the main thread the toast is posted to
        // it, because a Toast needs a looper thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Check if the current thread is the main looper
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Currently in main thread; show Toast directly
            Toast.makeText(ContextManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Not in main thread; post to the main thread
            handler.post(() -> Toast.makeText(ContextManager.getInstance().getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the display density and the cast truncates: 10 dp at
        // density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static String convertMapToJson(Map<String, Object> params) {
        // Null input yields an empty JSON object rather than null.
        if (params == null) {
            return "{}";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // org.json removes the key when the value is null. A JSONException, for example
                // from a NaN Double, ends the loop, and the entries already put are still
                // returned.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String toSaveString(Object object) {
        if (object == null) {
            return "";
        }
        return object.toString();
    }

    // 辅助方法：将参数添加到 URL 中
    public static String appendGetParams(String url, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            // url must be a well-formed http or https URL, since HttpUrl.parse returns null
            // otherwise. Null or empty params return url unchanged.
            HttpUrl parsed = HttpUrl.parse(url);
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values pass through toSaveString, so a null value becomes an empty parameter
                // (a=); the builder percent-encodes keys and values.
                urlBuilder.addQueryParameter(entry.getKey(), BaseUtil.toSaveString(entry.getValue())); // 直接添加单个键值对
            }
            return urlBuilder.build().toString();
        }
        return url;
    }

    /**
     * Runs the package manager's clear command for this package; failures only print a stack
     * trace.
     */
    public static void clearAppData() {
        try {
            // Execute the shell command to clear app data
            Runtime.getRuntime().exec("pm clear " + ContextManager.getInstance().getContext().getPackageName());
        } catch (Exception e) {
            // Handle any exceptions
            e.printStackTrace();
        }
    }

    public static void clearSharedPreferences() {
        // Clear SharedPreferences
        StorageUtil.clearMMKVAll();
    }

    public static void clearCache() {
        Context context = ContextManager.getInstance().getContext();
        // Clear internal and external cache
        File cacheDir = context.getCacheDir();
        File externalCacheDir = context.getExternalCacheDir();

        // The directories themselves are deleted along with their contents. getExternalCacheDir
        // can return null when external storage is unavailable.
        if (cacheDir != null && cacheDir.exists()) {
            deleteDir(cacheDir);
        }
        if (externalCacheDir != null && externalCacheDir.exists()) {
            deleteDir(externalCacheDir);
        }
    }

    // Clear internal files
    public void clearInternalFiles() {
        File filesDir = ContextManager.getInstance().getContext().getFilesDir();
        if (filesDir != null && filesDir.exists()) {
            deleteDir(filesDir);
        }
    }

    // Clear external files
    public void clearExternalFiles() {
        File externalFilesDir = ContextManager.getInstance().getContext().getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            deleteDir(externalFilesDir);
        }
    }

    // Helper method to delete directories
    private static boolean deleteDir(File dir) {
        // Depth-first, because File.delete fails on a non-empty directory. The first child that
        // fails stops the walk and returns false, leaving the rest in place. A path that is
        // neither a file nor a directory also returns false, and callers ignore the result.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
