/*
 * Formats a date as text with a caller-given SimpleDateFormat pattern.
 */
package com.x.platform.standalone.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XDateUtil {

    /**
     * A new formatter per call (SimpleDateFormat is not thread-safe), in the default time zone.
     */
    public static String format(Date date, String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }
}
