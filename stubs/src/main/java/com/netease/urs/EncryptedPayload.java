// Stand-in for the maker's URS sign-in SDK (not served): cipher text with the two keys that made it.
package com.netease.urs;

public class EncryptedPayload {
    private final String data;
    private final byte[] firstKey;
    private final byte[] secondKey;

    public EncryptedPayload(String data, byte[] firstKey, byte[] secondKey) {
        this.data = data;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public String getData() {
        return data;
    }

    public byte[] getFirstKey() {
        return firstKey;
    }

    public byte[] getSecondKey() {
        return secondKey;
    }
}
