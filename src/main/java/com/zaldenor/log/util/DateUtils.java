/*
 * Static helpers that turn dates or millisecond values into strings with `SimpleDateFormat`. Each
 * call builds a new formatter, so no formatter is shared between calls.
 */
package com.zaldenor.log.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateUtils {

    public static String formatDefault(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public static String formatMillis(long millis, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // `format` accepts the `long` as a boxed `Number` and treats it as epoch milliseconds,
        // using the default time zone.
        return simpleDateFormat.format(millis);
    }

    /**
     * 按系统时区的原始偏移格式化毫秒数
     */
    public static String formatMillisLocal(long millis, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        TimeZone systemTimeZone = TimeZone.getDefault();
        // The raw offset leaves out daylight saving. For a zone at +8 hours, 28,800,000 ms are
        // added before formatting.
        int gmtOffset = systemTimeZone.getRawOffset();
        return simpleDateFormat.format(millis + gmtOffset);
    }

    /**
     * 根据时区时间偏移
     */
    public static String formatWithOffset(float timeZoneOffset, String format) {

        // Offsets above 13 or below -12 hours are reset to 0.
        if (timeZoneOffset > 13 || timeZoneOffset < -12) {
            timeZoneOffset = 0;
        }

        // Hours are converted to milliseconds, for example 5.5 becomes 19,800,000. The result is a
        // fixed-offset zone with no daylight-saving rules, and the current time is formatted in
        // it.
        int offsetTime = (int) (timeZoneOffset * 60 * 60 * 1000);
        String[] ids = TimeZone.getAvailableIDs(offsetTime);
        TimeZone tz;
        if (ids.length == 0) {
            // if no ids were returned, fall back to the default timezone
            tz = TimeZone.getDefault();
        } else {
            tz = new SimpleTimeZone(offsetTime, ids[0]);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(tz);
        return dateFormat.format(new Date());
    }

}
