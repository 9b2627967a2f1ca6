/*
 * Formats server timestamps as text, accepting either seconds or milliseconds. Most methods first
 * normalise through toMillis, then pass a pattern to format, which creates a fresh formatter in
 * the device time zone.
 */
package com.telvatix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。接口返回的时间按毫秒处理；小于 10^11 的值视为秒（PHP 的 unix 时间）
 */
public class DateUtil {

    private static final long SECONDS_LIMIT = 100000000000L;

    private static long toMillis(long time) {
        // Millisecond values below 10^11 fall before 1973, so smaller magnitudes are read as
        // seconds: 1600000000 becomes 1600000000000, while 1600000000000 is left unchanged.
        return Math.abs(time) < SECONDS_LIMIT ? time * 1000L : time;
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat per call avoids sharing a formatter, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 消息时间：yyyy-MM-dd HH:mm */
    public static String getDateStr(long time) {
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }

    /** 日期和时间：yyyy-MM-dd HH:mm */
    public static String getDateString(long time) {
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }

    /** 只有日期（如生日，毫秒）：yyyy-MM-dd */
    public static String getDateStringWithoutTime(long millis) {
        // Skips toMillis, so the caller must already pass milliseconds.
        return format("yyyy-MM-dd", millis);
    }

    /** 完整时间：yyyy-MM-dd HH:mm:ss */
    public static String getDateTimeString(long time) {
        return format("yyyy-MM-dd HH:mm:ss", toMillis(time));
    }
}
