/*
 * Turns text into Base64 AES ciphertext and back again for the SDK's local store. Each call
 * derives the same 16-byte key from the MD5 of SEED. Any failure, such as input that is not Base64
 * or was not produced by encrypt, is rethrown as IllegalStateException.
 */
package com.ralmetix.x.sdk.db;

import com.ralmetix.x.sdk.common.util.Constants;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the SDK keeps in its local database (AES, Base64 text).
 */
public class Crypto {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final String SEED = "x-sdk-local-store";

    public static String encrypt(String text) {
        try {
            // The text becomes bytes through Constants.CHARSET, and decrypt reads its result back
            // with the same charset, so both must use one value.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(Constants.CHARSET));
            return Base64Util.encode(data);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64Util.decode(text));
            return new String(data, Constants.CHARSET);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /**
     * Base64 of the text, for logs.
     */
    public static String encode(String text) {
        try {
            // No key is involved here, so Base64 decoding alone recovers the text.
            return Base64Util.encode(text.getBytes(Constants.CHARSET));
        } catch (Exception e) {
            throw new IllegalStateException("encode failed", e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // MD5 always yields 16 bytes, which SecretKeySpec takes as an AES-128 key. Each call
        // builds a new Cipher, so threads share none.
        byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes(Constants.CHARSET));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
