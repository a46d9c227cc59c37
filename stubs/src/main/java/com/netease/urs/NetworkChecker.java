// Stand-in for the maker's URS sign-in SDK (not served): whether the device has a connected network.
package com.netease.urs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.android.extension.modular.base.AbstractSDKInstance;

public final class NetworkChecker {
    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable() {
        Context context = AbstractSDKInstance.APPLICATION_CONTEXT;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
