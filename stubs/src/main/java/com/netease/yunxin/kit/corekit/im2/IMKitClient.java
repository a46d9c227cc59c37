// Stand-in for the maker's UI kit (not served): the kit's entry; init(context) at start gives the kit
// its application context.
package com.netease.yunxin.kit.corekit.im2;

import android.content.Context;

import com.netease.yunxin.kit.common.utils.XKitUtils;

public final class IMKitClient {
    private IMKitClient() {
    }

    public static void init(Context context) {
        XKitUtils.init(context);
    }

    public static Context getApplicationContext() {
        return XKitUtils.getApplicationContext();
    }
}
