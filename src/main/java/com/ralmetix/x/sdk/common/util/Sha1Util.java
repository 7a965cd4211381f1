/*
 * Hashes the string's bytes in the platform default charset with SHA-1 and returns the digest
 * through XHex.convertToHex, so non-ASCII input depends on that charset.
 */
package com.ralmetix.x.sdk.common.util;

import com.x.platform.standalone.util.codec.XHex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    private static String ALGORITHM = "SHA-1";

    public static String sha1(String val) {
        MessageDigest alga = null;
        try {
            alga = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("NoSuchAlgorithmException", e);
        }
        byte[] code = alga.digest(val.getBytes());
        return XHex.convertToHex(code);
    }
}
