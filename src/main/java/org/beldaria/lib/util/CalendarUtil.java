/*
 * Every public bound method copies the date into a new Calendar, in the default zone, through
 * toCalendar. It then moves the day field and sets the time with startOfDay or endOfDay, so
 * callers get a Calendar they may change. startOfDay is public as well, and it changes the
 * Calendar it is given.
 */
package org.beldaria.lib.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, week, month and year bounds of a date. Weeks run Sunday to Saturday, matching
 * getDayOfWeek's 1 (Sunday) to 7 (Saturday). First days start at 00:00:00.000, last days end at
 * 23:59:59.999.
 */
public class CalendarUtil {

    /**
     * @return 1 for Sunday up to 7 for Saturday
     */
    public static int getDayOfWeek(Date date) {
        return toCalendar(date).get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfMonth(Date date) {
        return toCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static Calendar getFirstDayOfWeek(Date date) {
        Calendar calendar = toCalendar(date);
        // The offset comes from fixed DAY_OF_WEEK numbers, not the locale's first day of the week.
        // For a Wednesday, 1 minus 4 adds -3 days and lands on the Sunday, even across a month or
        // year end.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return startOfDay(calendar);
    }

    public static Calendar getLastDayOfWeek(Date date) {
        Calendar calendar = toCalendar(date);
        // For a Wednesday, 7 minus 4 adds 3 days, reaching Saturday.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return endOfDay(calendar);
    }

    public static Calendar getFirstDayOfMonth(Date date) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return startOfDay(calendar);
    }

    public static Calendar getLastDayOfMonth(Date date) {
        Calendar calendar = toCalendar(date);
        // getActualMaximum gives the real length of this month, e.g. 29 for February in a leap
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return endOfDay(calendar);
    }

    public static Calendar getFirstDayOfYear(Date date) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return startOfDay(calendar);
    }

    public static Calendar getLastDayOfYear(Date date) {
        Calendar calendar = toCalendar(date);
        // This is 365, or 366 in a leap year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return endOfDay(calendar);
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * It changes the given calendar and returns it, with the date kept.
     */
    public static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar endOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }
}
