// Stand-in for the OPPO (Heytap) push SDK (vendor push service, not served; no OPPO push here): push is
// not supported on this device, so no registration id is ever issued.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(-1, "OPPO push is not supported", context.getPackageName(), "");
    }

    public static String getRegisterID() {
        return "";
    }
}
