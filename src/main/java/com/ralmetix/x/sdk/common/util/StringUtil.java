/*
 * isEmpty treats null and whitespace-only strings as empty.
 */
package com.ralmetix.x.sdk.common.util;

public class StringUtil {

    public static boolean isEmpty(String val) {
        return val == null || val.trim().length() == 0;
    }

    /**
     * Replaces length characters from index with h; ("13812345678", 3, 4, '*') gives
     * "138****5678". If index + length passes the end, it throws.
     */
    public static String replaceRange(String str, int index, int length, char h) {
        if (str == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(str.substring(0, index));
        for (int i = 0; i < length; i++) {
            builder.append(h);
        }
        return builder.append(str.substring(index + length)).
                toString();
    }
}
