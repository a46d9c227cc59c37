// Stand-in for the maker's URS sign-in SDK (not served): bytes as text (Base64 without line breaks).
package com.netease.urs;

import android.util.Base64;

public final class ByteUtils {
    private ByteUtils() {
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
