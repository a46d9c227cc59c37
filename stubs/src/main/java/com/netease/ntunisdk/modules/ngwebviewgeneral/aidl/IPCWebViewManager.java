// Stand-in for the maker's UniSDK (not served): talks to the web page opened in the other process; each
// message is a package-local broadcast that NgWebviewActivityEx receives.
package com.netease.ntunisdk.modules.ngwebviewgeneral.aidl;

import android.content.Context;
import android.content.Intent;

public class IPCWebViewManager {
    public static final String ACTION_MESSAGE = "com.netease.ntunisdk.ngwebview.IPC_MESSAGE";
    public static final String EXTRA_JSON = "json";

    private Context mContext;

    public void bindService(Context context) {
        mContext = context.getApplicationContext();
    }

    public void send(String json) {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(mContext.getPackageName()).putExtra(EXTRA_JSON, json));
        }
    }
}
