// Stand-in for the maker's UniSDK (not served): makes the app's pay channel, SdkAppPay, and hands it
// out until it is destroyed.
package com.netease.ntunisdk.base;

import android.content.Context;

public class SdkMgr {
    private static final String CHANNEL_CLASS = "com.netease.ntunisdk.SdkAppPay";
    private static SdkBase inst;

    public static synchronized void init(Context context) {
        if (inst != null) {
            return;
        }
        try {
            inst = (SdkBase) Class.forName(CHANNEL_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            UniSdkUtils.e("SdkMgr", "no pay channel: " + e);
        }
    }

    /** null before init and after destroyInst. */
    public static synchronized SdkBase getInst() {
        return inst;
    }

    public static synchronized void destroyInst() {
        inst = null;
    }
}
