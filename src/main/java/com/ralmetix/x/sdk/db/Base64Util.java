/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded text contains no line breaks.
 */
package com.ralmetix.x.sdk.db;

import android.util.Base64;

import com.ralmetix.x.sdk.common.util.Constants;

/**
 * 页面描述：Base64编解码
 */
public class Base64Util {

    public static final String DEFAULT_CHARSET = Constants.charsetName;

    /**
     * Base64编码
     */
    public static String encode (byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Base64解码
     */
    public static byte[] decode (String base64) {
        // getBytes uses the platform default charset, and a null argument throws.
        return Base64.decode(base64.getBytes(), Base64.NO_WRAP);
    }
}
