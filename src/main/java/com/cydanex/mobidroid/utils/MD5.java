package com.cydanex.mobidroid.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return StringEncrypt.bytes2Hex(digest.digest());
        } catch (Exception e) {
            LogUtil.e("DA.MD5", "calculateMD5 failed: " + e.getMessage());
            return null;
        }
    }
}
