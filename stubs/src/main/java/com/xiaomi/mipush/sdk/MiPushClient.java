// Stand-in for the Xiaomi push SDK (vendor push service, not served; no Xiaomi push here): no
// registration id is ever issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }
}
