package com.cydanex.mobidroid.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringEncrypt {

    /**
     * Lower-case hex digest of the UTF-8 text with the given algorithm ("SHA-256", "MD5", ...);
     * null for an unknown algorithm.
     */
    public static String Encrypt(String text, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return bytes2Hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("DA.StringEncrypt", "Encrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static String bytes2Hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
