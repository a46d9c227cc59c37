// Stand-in for the maker's UniSDK (not served): holds the context of the network probe, which does
// not run here.
package com.netease.ntunisdk.base;

import android.content.Context;

public class SDKPharos {
    private static final SDKPharos INSTANCE = new SDKPharos();
    private Context context;

    public static SDKPharos getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
