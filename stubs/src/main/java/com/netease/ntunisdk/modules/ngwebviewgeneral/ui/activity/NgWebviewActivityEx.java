// Stand-in for the maker's UniSDK (not served): the page activity run in its own process; it takes the
// opener's messages from IPCWebViewManager.
package com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.netease.ntunisdk.modules.ngwebviewgeneral.aidl.IPCWebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NgWebviewActivityEx extends NgWebviewActivity {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra(IPCWebViewManager.EXTRA_JSON);
            try {
                JSONObject message = new JSONObject(json);
                switch (message.optString("methodId")) {
                    case "NGWebViewClose":
                        closeWebview("ipc");
                        break;
                    case "NGWebViewExecuteJSText":
                        onExecuteJsText(message.optString("JSText"));
                        break;
                    case "NGWebViewUpdateSizeAndLocation":
                        updateSizeAndLocation(message.optString("location"), message.optString("size"));
                        break;
                    case "NGWebViewLoadNewUrl":
                        onLoadNewUrl(message.optString("url"));
                        break;
                    case "NGWebViewCallbackToWeb":
                        onJsCallback(message.optString("callback_id"), json);
                        break;
                    default:
                        break;
                }
            } catch (JSONException ignore) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(IPCWebViewManager.ACTION_MESSAGE);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
