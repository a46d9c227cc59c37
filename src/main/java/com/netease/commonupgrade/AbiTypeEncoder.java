package com.netease.commonupgrade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes the comma-joined ABI list safe as a query value, e.g. "arm64-v8a,armeabi-v7a" becomes
 * "arm64-v8a%2Carmeabi-v7a".
 */
public final class AbiTypeEncoder {
    private AbiTypeEncoder() {
    }

    public static String encode(String abiType) {
        if (abiType == null) {
            return "";
        }
        try {
            return URLEncoder.encode(abiType, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
