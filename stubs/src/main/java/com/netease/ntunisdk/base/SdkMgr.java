// Stand-in for the maker's UniSDK (not served): makes the app's pay channel, SdkAppPay, gives it the
// settings of the config file in the assets, and hands it out until it is destroyed.
package com.netease.ntunisdk.base;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class SdkMgr {
    private static final String CHANNEL_CLASS = "com.netease.ntunisdk.SdkAppPay";
    /** The app's UniSDK settings (game id, signing secret, ...), a JSON object. */
    private static final String CONFIG_FILE = "ntunisdk_config.json";
    private static SdkBase inst;

    public static synchronized void init(Context context) {
        if (inst != null) {
            return;
        }
        try {
            inst = (SdkBase) Class.forName(CHANNEL_CLASS).getConstructor(Context.class).newInstance(context);
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                    inst.doConfigVal(config, keys.next());
                }
                inst.doSepcialConfigVal(config);
            }
        } catch (Exception e) {
            UniSdkUtils.e("SdkMgr", "no pay channel or config: " + e);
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
