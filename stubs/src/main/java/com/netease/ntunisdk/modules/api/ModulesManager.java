// Stand-in for the maker's UniSDK (not served): routes extendFunc calls to UniSDK modules and takes the
// host's lifecycle and teardown. Only the "deviceInfo" module is present here; it answers ntGetNetworktype.
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.json.JSONObject;

public class ModulesManager {
    private static final ModulesManager INSTANCE = new ModulesManager();
    private Context mContext;

    public static ModulesManager getInst() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** The answer of the target module, or "" when there is no such module or method. */
    public String extendFunc(String source, String target, String json) {
        try {
            if ("deviceInfo".equals(target) && "ntGetNetworktype".equals(new JSONObject(json).optString("methodId"))) {
                return getNetworkType();
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    private String getNetworkType() {
        ConnectivityManager manager = mContext == null ? null : (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public void onDestroy() {
    }

    /** Points the modules at another context (null: none). */
    public void reInit(Context context) {
        init(context);
    }

    public void unInit() {
        mContext = null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
