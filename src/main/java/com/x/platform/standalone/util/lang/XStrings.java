/*
 * Checks strings for null or empty and converts between strings and bytes. Errors from a named
 * charset are rethrown as the unchecked XException.
 */
package com.x.platform.standalone.util.lang;

import com.x.platform.returnvalue.exception.XException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class XStrings {

    /**
     * Only null and "" count; a string of spaces is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static byte[] getUTF8Bytes(String str) {
        // StandardCharsets.UTF_8 is always present, so unlike getBytes this needs no exception
        // handling.
        return str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An unknown charset name is wrapped in XException.
     */
    public static byte[] getBytes(String str, String charset) {
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String newString(byte[] bytes, String charset) {
        try {
            // An unknown charset name is wrapped in XException, as in getBytes; bytes that are
            // invalid in the charset are replaced, not rejected.
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }
}
