/*
 * Byte-level helpers for transfers: packing two ints into one long and back, and computing a
 * file's MD5 as a lowercase hex string while a QuitGuard may stop the read between buffers.
 */
package com.netease.cloudmusic.reactnative.utils;

import android.util.Pair;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

public class TransferUtils {
    public static final int BUFFER_SIZE = 8192;

    public static long parcelInt(int a, int b) {
        // The mask stops b's sign extension: parcelInt(1, -1) gives 0x00000001FFFFFFFF, while an
        // unmasked -1 would set all 64 bits.
        return (((long) a) << 32) | (b & 0xFFFFFFFFL);
    }

    public static Pair<Integer, Integer> unParcelInt(long data) {
        int top = (int) (data >>> 32);
        int bottom = (int) data;
        return new Pair<>(top, bottom);
    }

    public static String calcMD5(File file, QuitGuard quitGuard) throws Throwable {
        MD5CalculateInputStream inputStream = new MD5CalculateInputStream(new FileInputStream(file));

        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (inputStream.read(buffer) != -1) {
                // Checked after each read of up to BUFFER_SIZE bytes; with a null guard the read
                // never stops early.
                if (quitGuard != null && quitGuard.isQuit()) {
                    throw new TransferException(1);
                }
            }
            return bytesToHex(inputStream.getMd5Digest());
        } finally {
            closeSilently(inputStream);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            // High nibble first, so byte 0xAB becomes "ab", and -1 (0xFF after masking) becomes
            // "ff".
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static void closeSilently(Closeable inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }
}
