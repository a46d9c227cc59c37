// Stand-in for the maker's UniSDK (not served): what the web-view module knows about the device.
package com.netease.ntunisdk.modules.ngwebviewgeneral.entity;

import android.os.Build;

import com.netease.ntunisdk.modules.ngwebviewgeneral.util.ModelAdapterUtil;

public class WebviewParams {
    /** The MuMu emulator sets its player version property. */
    public boolean isMuMuMulator() {
        return !"none".equals(ModelAdapterUtil.getSystemProperty("nemud.player_version", "none"));
    }

    public boolean isCommonMulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
