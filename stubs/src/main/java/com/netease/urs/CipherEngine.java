// Stand-in for the maker's URS sign-in SDK (not served): AES/CBC with a fresh key (first) and IV (second) per
// payload. The server's public key for wrapping keys is not available, so encryptKey hands the key
// on as it is.
package com.netease.urs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherEngine {
    private final SecureRandom random = new SecureRandom();

    public EncryptedPayload encrypt(String plain) throws GeneralSecurityException {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return new EncryptedPayload(Base64.encodeToString(data, Base64.NO_WRAP), key, iv);
    }

    public byte[] encryptKey(byte[] key) {
        return key.clone();
    }
}
