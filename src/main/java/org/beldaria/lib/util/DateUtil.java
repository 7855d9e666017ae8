package org.beldaria.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions between Date, Calendar, formatted text and Unix seconds, plus period
 * comparisons. Text and periods use the device's default time zone; weeks run Sunday to Saturday.
 * Arguments are (date, format) where both are given.
 */
public class DateUtil {

    /** Period types of updateCurrentDate. */
    private static final int TYPE_DAY = 0, TYPE_WEEK = 1, TYPE_MONTH = 2, TYPE_YEAR = 3;

    public static String getStringByDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * @return the parsed date, or null when the text does not match the format
     */
    public static Date getDateByFormatStr(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateByUnixTime(long unixTime) {
        return new Date(unixTime * 1000L);
    }

    public static String getFormatStrByUnix(int unixTime, String format) {
        return getStringByDate(getDateByUnixTime(unixTime), format);
    }

    /**
     * Today as a LocalDate, whose getYear is the full year.
     */
    public static LocalDate getNow() {
        return LocalDate.now();
    }

    public static String getNowStringTime(String format) {
        return getStringByDate(new Date(), format);
    }

    public static int getNowUnixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int getUnixTime(Date date) {
        return (int) (date.getTime() / 1000);
    }

    /**
     * @return Unix seconds of the text, or 0 when it does not match the format
     */
    public static int getUnixByFomateStr(String date, String format) {
        Date parsed = getDateByFormatStr(date, format);
        return parsed == null ? 0 : getUnixTime(parsed);
    }

    public static boolean getIsSampleDay(Calendar one, Calendar other) {
        return one.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar days from start to end, times of day ignored; negative when end is before start.
     */
    public static int getDaysBetween(Date start, Date end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long startDay = format.parse(format.format(start)).getTime();
        long endDay = format.parse(format.format(end)).getTime();
        // Rounding absorbs the hour that a daylight-saving change adds or removes.
        return (int) Math.round((endDay - startDay) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Compares the calendar days of two dates, times of day ignored.
     *
     * @return a negative number, 0 or a positive number as one is before, on or after other's day
     */
    public static int compareDate(Date one, Date other) {
        return getStringByDate(one, "yyyyMMdd").compareTo(getStringByDate(other, "yyyyMMdd"));
    }

    public static boolean isSameDayDates(Date one, Date other) {
        return getStringByDate(one, "yyyyMMdd").equals(getStringByDate(other, "yyyyMMdd"));
    }

    public static boolean isSameWeekDates(Date one, Date other) {
        return CalendarUtil.getFirstDayOfWeek(one).getTimeInMillis()
                == CalendarUtil.getFirstDayOfWeek(other).getTimeInMillis();
    }

    public static boolean isSameMonthDates(Date one, Date other) {
        return getStringByDate(one, "yyyyMM").equals(getStringByDate(other, "yyyyMM"));
    }

    public static boolean isSameYearDates(Date one, Date other) {
        return getStringByDate(one, "yyyy").equals(getStringByDate(other, "yyyy"));
    }

    /**
     * Moves the date one period back or forward.
     *
     * @param dateType 0 day, 1 week, 2 month, 3 year; any other value leaves the date as it is
     */
    public static Date updateCurrentDate(Date date, boolean back, int dateType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int amount = back ? -1 : 1;
        switch (dateType) {
            case TYPE_DAY:
                calendar.add(Calendar.DAY_OF_MONTH, amount);
                break;
            case TYPE_WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, amount);
                break;
            case TYPE_MONTH:
                calendar.add(Calendar.MONTH, amount);
                break;
            case TYPE_YEAR:
                calendar.add(Calendar.YEAR, amount);
                break;
        }
        return calendar.getTime();
    }

    /**
     * A count of seconds as "mm:ss", e.g. 75 gives "01:15".
     */
    public static String getStrFromMin(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The half-hour slot (0 to 47) as "start-end", e.g. slot 17 gives "08:30-09:00".
     *
     * @param timeFormat 0 for 24-hour times, otherwise 12-hour times with the locale's AM/PM marker
     */
    public static String getTimeStr(int timeFormat, int slot) {
        return getTimeStrForStep(timeFormat, slot) + "-" + getTimeStrForStep(timeFormat, slot + 1);
    }

    /**
     * Start time of the half-hour slot (0 to 47), e.g. slot 17 gives "08:30".
     *
     * @param timeFormat 0 for 24-hour times, otherwise 12-hour times with the locale's AM/PM marker
     */
    public static String getTimeStrForStep(int timeFormat, int slot) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, slot * 30);
        return getStringByDate(calendar.getTime(), timeFormat == 0 ? "HH:mm" : "a hh:mm");
    }
}
