package com.telrodor.sensenow.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the app, on top of the log module's DateUtils (formatMillis, formatDate(Date,
 * String)).
 * The server sends times as "yyyy-MM-dd HH:mm:ss" in UTC. The parse methods read that text in the
 * default time zone, as the existing screens do (they add the raw offset to show it), so a parsed
 * value is the instant minus the zone's raw offset; toTime/toDate/convertServerTime shift a real
 * instant (server clock) the same way before the two are compared, and toLocalTime/convertTime
 * shift a parsed value back to the real instant for display.
 */
public class DateUtils extends com.zaldenor.log.util.DateUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    // ---- parsing of server times ----

    /**
     * Returns the Date of 0 ms when the text is not a server time.
     */
    public static Date parseDate(String time) {
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(time);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    public static Date parse(String time) {
        return parseDate(time);
    }

    public static long parseTime(String time) {
        return parseDate(time).getTime();
    }

    public static long parseTimeMillis(String time) {
        return parseTime(time);
    }

    public static long stringToMillis(String time) {
        return parseTime(time);
    }

    public static long toTimestamp(String time) {
        return parseTime(time);
    }

    // ---- shifts between real instants and parsed server times ----

    private static long rawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    public static long toTime(long serverTime) {
        return serverTime - rawOffset();
    }

    public static long convertServerTime(long serverTime) {
        return toTime(serverTime);
    }

    public static Date toDate(long serverTime) {
        return new Date(toTime(serverTime));
    }

    public static long toLocalTime(long parsedTime) {
        return parsedTime + rawOffset();
    }

    public static long convertTime(long parsedTime) {
        return toLocalTime(parsedTime);
    }

    // ---- formatting ----

    /**
     * A birthday or day: "yyyy-MM-dd".
     */
    public static String formatDate(Date date) {
        return formatDate(date, DAY_FORMAT);
    }

    /**
     * Same as formatDate: the day text the birthday pickers store.
     */
    public static String formatDefault(Date date) {
        return formatDate(date);
    }

    public static String formatDate(long millis, String format) {
        return formatMillis(millis, format);
    }

    public static String format(long millis, String format) {
        return formatMillis(millis, format);
    }

    public static String formatTime(long millis, String format) {
        return formatMillis(millis, format);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public static String formatTime(long millis) {
        return formatMillis(millis, SERVER_FORMAT);
    }

    public static String formatDate(long millis) {
        return formatTime(millis);
    }

    /**
     * Time of a chat or system message: "HH:mm" today, "MM-dd" earlier this year and "yyyy-MM-dd"
     * before; showTime adds " HH:mm" to the last two.
     */
    public static String formatTime(long timestamp, boolean showTime, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        String format;
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            format = "HH:mm";
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            format = showTime ? "MM-dd HH:mm" : "MM-dd";
        } else {
            format = showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        }
        return formatMillis(timestamp, format);
    }

    public static String formatChatTime(long timestamp, boolean showTime, Context context) {
        return formatTime(timestamp, showTime, context);
    }

    public static String formatMessageTime(long timestamp, boolean showTime, Context context) {
        return formatTime(timestamp, showTime, context);
    }

    public static String formatTimestamp(long timestamp, boolean showTime, Context context) {
        return formatTime(timestamp, showTime, context);
    }

    /**
     * How long ago a user was active, e.g. "5 minutes ago", in the system's words.
     */
    public static String formatActiveTime(Context context, long lastActiveTime, long now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(Math.min(lastActiveTime, now), now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatActiveTime(Context context, Date lastActiveTime, Date now) {
        return formatActiveTime(context, lastActiveTime.getTime(), now.getTime());
    }

    public static String formatTime(Context context, long lastActiveTime, long now) {
        return formatActiveTime(context, lastActiveTime, now);
    }

    /**
     * Call length from seconds: "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Seconds as "HH,mm,ss", e.g. 3725 gives "01,02,05".
     */
    public static String formatCountdown(long seconds) {
        return String.format(Locale.US, "%02d,%02d,%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Time left of the week, which ends on Sunday at midnight: {days after today (Monday 6 ...
     * Saturday 1, Sunday 7), seconds left of today}.
     */
    public static long[] getCountdown() {
        Calendar now = Calendar.getInstance();
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long days = 8 - now.get(Calendar.DAY_OF_WEEK);
        long seconds = (midnight.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        return new long[]{days, seconds};
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- birthdays ("yyyy-MM-dd") ----

    /**
     * Full years since the birthday; 0 when the text is not a date.
     */
    public static int getAge(String birthday) {
        int[] date = parseBirthday(birthday);
        if (date == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - date[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < date[1] || (month == date[1] && now.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * Name of the star sign of the birthday; "" when the text is not a date.
     */
    public static String getConstellation(Context context, String birthday) {
        int[] date = parseBirthday(birthday);
        if (date == null) {
            return "";
        }
        return ConstellationHelper.getInstance(context).getConstellation(date[1], date[2]);
    }

    private static int[] parseBirthday(String birthday) {
        if (StringUtils.isEmpty(birthday)) {
            return null;
        }
        String[] parts = birthday.trim().split("[-\\s]");
        try {
            int[] date = new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
            if (date[1] < 1 || date[1] > 12 || date[2] < 1 || date[2] > 31) {
                return null;
            }
            return date;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
