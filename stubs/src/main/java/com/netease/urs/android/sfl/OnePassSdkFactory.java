// Stand-in for the maker's one-pass sign-in SDK (not served): one OnePassSdk per product.
package com.netease.urs.android.sfl;

import java.util.HashMap;
import java.util.Map;

public class OnePassSdkFactory {
    private static final Map<String, OnePassSdk> SDKS = new HashMap<>();

    public static synchronized OnePassSdk getInstance(String product) {
        OnePassSdk sdk = SDKS.get(product);
        if (sdk == null) {
            sdk = new OnePassSdk(product);
            SDKS.put(product, sdk);
        }
        return sdk;
    }
}
