package com.telrodor.sensenow.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** The date rules the profile, wallet and call screens rest on. */
public class DateUtilsTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A birthday picked in the picker is stored as yyyy-MM-dd and read back as full years. */
    @Test
    public void birthdayFromPickerGivesAgeInFullYears() {
        assertEquals("1990-01-02", DateUtils.formatDefault(new GregorianCalendar(1990, 0, 2).getTime()));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        assertEquals(20, DateUtils.getAge(DateUtils.formatDefault(birthday.getTime())));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, DateUtils.getAge(DateUtils.formatDefault(birthday.getTime())));
        assertEquals(0, DateUtils.getAge(""));
    }

    /** A server time (UTC text) is shown in local time and compares with the server clock in one frame. */
    @Test
    public void serverTimeIsShownLocallyAndComparesWithServerClock() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        long instant = 1700000000000L; // 2023-11-14 22:13:20 UTC
        SimpleDateFormat utc = new SimpleDateFormat(DateUtils.SERVER_FORMAT, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = utc.format(new Date(instant));

        assertEquals("2023-11-15 06:13:20",
                DateUtils.formatDate(DateUtils.toLocalTime(DateUtils.parseDate(text).getTime())));
        assertEquals(DateUtils.toTime(instant), DateUtils.parseTime(text));
    }

    /** The call timer shows mm:ss, and HH:mm:ss from one hour on. */
    @Test
    public void callLengthShowsHoursFromOneHourOn() {
        assertEquals("01:05", DateUtils.formatDuration(65));
        assertEquals("01:02:05", DateUtils.formatDuration(3725));
    }
}
