/*
 * Routes every time read through one static source that all callers share, so one setSource call
 * changes the time seen everywhere at once.
 */
package com.x.platform.standalone.util.date;

/**
 * The clock the library reads. It is the system clock until setSource replaces it, which
 * XTimeUtilManager does to simulate another time.
 */
public class XTimeUtil {

    public interface TimeSource {
        long currentTimeMillis();
    }

    private static final TimeSource SYSTEM = new TimeSource() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    /**
     * volatile so that a source set on one thread is seen by currentTimeMillis calls on every
     * other thread.
     */
    private static volatile TimeSource source = SYSTEM;

    public static long currentTimeMillis() {
        return source.currentTimeMillis();
    }

    public static void setSource(TimeSource timeSource) {
        source = timeSource;
    }
}
