/*
 * Keeps a process-wide offset that getServerTime adds to the device clock, so signing timestamps
 * follow the server once setTimeOffset is given the difference.
 */
package com.ralmetix.x.sdk.common.util;

public class TimeUtil {

    private static Long timeOffset = 0L;

    public static void setTimeOffset(Long timeOffset) {
        TimeUtil.timeOffset = timeOffset;
    }
    public static Long getServerTime() {
        // Example: an offset of -3000 gives a time three seconds behind the device clock.
        return System.currentTimeMillis() + timeOffset;
    }
}
