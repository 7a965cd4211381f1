/*
 * Shifts the clock that XTimeUtil reports by installing a TimeSource that adds a fixed offset to
 * the real system time, so the shifted time keeps advancing at normal speed. The offset is also
 * kept in a static field for getOffset, and each setter replaces both the field and the installed
 * source, so the last call wins.
 */
package com.x.platform.standalone.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间设置工具
 */
public class XTimeUtilManager {
    private static long offset;

    /**
     * 设置当前时间
     *
     * @param format          时间格式、"yyyy-MM-dd HH:mm"定义具体格式即可
     * @param currentTimeStr 当前时间字符串
     */
    public static void setCurrentTime(String format, String currentTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            Date date = sdf.parse(currentTimeStr);
            setCurrentTime(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }

    public static long getOffset() {
        return offset;
    }

    public static void setCurrentTime(long mills) {
        long currentRealTime = System.currentTimeMillis();
        // Offset is target minus now: asking for a time one hour ahead of the real clock gives
        // +3,600,000 ms, and later reads stay one hour ahead.
        long _offset = mills - currentRealTime;
        offset = _offset;
        XTimeUtil.TimeSource source = new XTimeUtil.TimeSource() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis() + _offset;
            }
        };

        XTimeUtil.setSource(source);
    }

    public static void setOffset(long _offset) {
        offset = _offset;
        XTimeUtil.TimeSource source = new XTimeUtil.TimeSource() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis() + _offset;
            }
        };

        XTimeUtil.setSource(source);
    }

    public static void setCurrentTime(Date date) {
        setCurrentTime(date.getTime());
    }
}
