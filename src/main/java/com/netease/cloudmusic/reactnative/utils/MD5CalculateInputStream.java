package com.netease.cloudmusic.reactnative.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Updates an MD5 digest with every byte read through it.
 */
public class MD5CalculateInputStream extends FilterInputStream {
    private final MessageDigest digest;

    public MD5CalculateInputStream(InputStream in) throws NoSuchAlgorithmException {
        super(in);
        digest = MessageDigest.getInstance("MD5");
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            digest.update((byte) b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = in.read(b, off, len);
        if (count > 0) {
            digest.update(b, off, count);
        }
        return count;
    }

    /**
     * The digest of the bytes read so far; it resets the digest.
     */
    public byte[] getMd5Digest() {
        return digest.digest();
    }
}
