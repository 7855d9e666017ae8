package com.xf9.smart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers that take the format first, in the device's default time zone. Unlike
 * org.beldaria.lib.util.DateUtil, getDateByFormatStr here is (format, date).
 */
public class DateUtil {

    public static String getCurrent(String format) {
        return transDate(new Date(), format);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return getCurrent("yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateByFormatLong(String format, long millis) {
        return transDate(new Date(millis), format);
    }

    /**
     * @return the parsed date, or null when the text does not match the format
     */
    public static Date getDateByFormatStr(String format, String date) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Now moved by the given number of days (negative for the past).
     */
    public static Date getNeedTime(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    public static String transDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * @param month 1 for January up to 12
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return getMonthDays(calendar);
    }

    public static int getMonthDays(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Months that can be picked in the year: up to the current month in the current year, 12
     * otherwise.
     */
    public static int getYearMonth(int year) {
        Calendar now = Calendar.getInstance();
        return year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
    }

    /**
     * Now in Unix seconds.
     */
    public static long getUTCTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Unix seconds to milliseconds.
     */
    public static long getUTCTime(int unixTime) {
        return unixTime * 1000L;
    }
}
