/*
 * Tests the home tab's step and sleep summaries in a Robolectric-run app fed by SignedIn's
 * simulated band sync and cloud. mainWithData builds the common state: steps for today, yesterday
 * and one day in the month before, plus last night's sleep. Tests then move between days by
 * swiping slide_layout with touch, by tapping a day in the calendar popup or by picking a date
 * type, and read the three centre totals through centre. pickDateType, tapCalendarDay,
 * calendarDots, daysThisMonth and touch are package-visible and reused by HealthTabTest. Every
 * popup is found as Robolectric's latest popup window, and each action is followed by
 * AppRun.runFor so its work completes before the assertions.
 */
package com.xf9.smart.app.main_tabs;

import static com.xf9.smart.app.main_tabs.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.db.dao.DBHelper;

import org.beldaria.lib.util.DateUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The home tab: the steps and sleep the band synced, by day, week, month and year. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTabTest {

    @Test
    public void theDaySyncedFromTheBandShowsWithItsDetailChartSleepAndTheDayBefore() throws Exception {
        Activity screen = mainWithData();
        List<String> texts = AppRun.texts(screen);
        assertEquals("Today", text(screen, R.id.select_time));
        // Today's centre sums the two synced half hours: 700 + 1400 metres give 2.1 and 40 + 80
        // give 120; each half hour also gets its own row.
        assertEquals("2.1 120", centre(screen, 1) + " " + centre(screen, 2));
        assertTrue(texts.toString(), texts.contains("08:30-09:00") && texts.contains("2000  steps")
                && texts.contains("1000  steps") && texts.contains("1.40 km") && texts.contains("700.00 m"));

        // to the me tab and back: the day's rows are still there
        SignedIn.backFromMe(screen, 0);
        assertTrue(AppRun.texts(screen).contains("2000  steps"));

        // a tap on the circle turns it into the day's half-hour chart, a second tap back
        View slide = screen.findViewById(R.id.slide_layout);
        // touch with dx 0 is a tap: the first one swaps the circle for barChartView, and the
        // second brings the circle back.
        touch(slide, 0);
        AppRun.runFor(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.barChartView).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.backGroundView).getVisibility());
        touch(slide, 0);
        AppRun.runFor(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backGroundView).getVisibility());

        // Sleep totals: the two type-0 stages 90 + 60 give 2h 30m light, 210 gives 3h 30m deep and
        // 60 gives 1h awake, together the 420 synced minutes.
        screen.findViewById(R.id.btnSleep).performClick();
        AppRun.runFor(1500);
        assertEquals("2h 30m 3h 30m 1h", centre(screen, 1) + " " + centre(screen, 2) + " " + centre(screen, 3));
        assertEquals("Light sleep", text(screen, R.id.sum_unit1));

        // Sport is shown again before the swipe so the day change is checked on the steps view; a
        // 300 px swipe to the right goes one day back.
        screen.findViewById(R.id.btnSport).performClick();
        AppRun.runFor(1500);
        touch(slide, 300);
        AppRun.runFor(2500);
        assertEquals(SignedIn.day(-1), text(screen, R.id.select_time));
        // Yesterday's single half hour gives 2500 m = 2.5 and 150, and today's rows are gone.
        assertEquals("2.5 150", centre(screen, 1) + " " + centre(screen, 2));
        texts = AppRun.texts(screen);
        assertTrue(texts.toString(), texts.contains("10:00-10:30") && texts.contains("3000  steps"));
        assertFalse(texts.contains("2000  steps"));
    }

    @Test
    public void theWeekMonthAndYearAddUpTheDaysInThem() throws Exception {
        Activity screen = mainWithData();
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar lastMonth = Calendar.getInstance();
        // This is the day in the month before that mainWithData filled with 4000 steps; lastMonth
        // explains the first-of-month case.
        lastMonth.add(Calendar.DAY_OF_YEAR, -lastMonth());

        pickDateType(screen, 1);
        assertEquals("This week", text(screen, R.id.select_time));
        boolean sameWeek = DateUtil.isSameWeekDates(yesterday.getTime(), today.getTime());
        // Today's 3000 plus yesterday's 3000 make 6000 only when both days share the week;
        // otherwise the week holds just today's 3000. The month below follows the same rule.
        assertEquals(sameWeek ? "6000" : "3000", centre(screen, 3));
        assertEquals("steps", text(screen, R.id.sum_unit3));

        pickDateType(screen, 2);
        assertEquals("This month", text(screen, R.id.select_time));
        boolean sameMonth = DateUtil.isSameMonthDates(yesterday.getTime(), today.getTime());
        assertEquals(sameMonth ? "6000" : "3000", centre(screen, 3));
        // The month view lists its days as rows, so today's date appears as a label.
        assertTrue(AppRun.texts(screen).contains(SignedIn.day(0)));

        // the year: each month with steps in a row of its own, the centre adds the months up
        pickDateType(screen, 3);
        assertEquals("This year", text(screen, R.id.select_time));
        // Mid-year all three days count: 3000 + 3000 + 4000 = 10000; in January the December day
        // drops out, and on 1 January yesterday does too, which leaves 3000.
        int inYear = 3000 + (DateUtil.isSameYearDates(yesterday.getTime(), today.getTime()) ? 3000 : 0)
                + (DateUtil.isSameYearDates(lastMonth.getTime(), today.getTime()) ? 4000 : 0);
        assertEquals(String.valueOf(inYear), centre(screen, 3));
        List<String> texts = AppRun.texts(screen);
        String[] months = screen.getResources().getStringArray(R.array.months);
        assertTrue(texts.toString(), texts.contains(months[today.get(Calendar.MONTH)]));
        // Only outside January is last month's row in this year's list; on the 1st yesterday's
        // 3000 lands there too, making 7000.
        if (today.get(Calendar.MONTH) > 0) {
            int before = 4000 + (DateUtil.isSameMonthDates(yesterday.getTime(), lastMonth.getTime()) ? 3000 : 0);
            assertTrue(texts.toString(), texts.contains(months[today.get(Calendar.MONTH) - 1])
                    && texts.contains(before + "  steps"));
        }

        // the year's sleep: last night's month, light and deep sleep each in its own column
        screen.findViewById(R.id.btnSleep).performClick();
        AppRun.runFor(2500);
        texts = AppRun.texts(screen);
        int row = texts.indexOf(months[today.get(Calendar.MONTH)]);
        // The six texts after this month's name pair each sleep label with its total, in the same
        // split as the day view.
        assertEquals("[Light sleep, 2h 30m, Deep sleep, 3h 30m, Awake, 1h]",
                texts.subList(row + 1, row + 7).toString());
    }

    @Test
    public void theCalendarOpensAPastDayButNoFutureOne() throws Exception {
        Activity screen = mainWithData();
        // Dots are expected on today and yesterday, limited by daysThisMonth to those in the
        // current month.
        assertEquals(daysThisMonth(0, 1), calendarDots(screen));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow is refused with the cannotSelect toast: the popup stays open and the day does
        // not change.
        PopupWindow calendar = tapCalendarDay(screen, tomorrow);
        assertEquals(screen.getString(R.string.cannotSelect), ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.isShowing());
        assertEquals("Today", text(screen, R.id.select_time));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // A past day closes the popup and loads that day, with yesterday's 2.5 and 150.
        calendar = tapCalendarDay(screen, yesterday);
        assertFalse(calendar.isShowing());
        assertEquals(SignedIn.day(-1), text(screen, R.id.select_time));
        assertEquals("2.5 150", centre(screen, 1) + " " + centre(screen, 2));
    }

    @Test
    public void aDayTheCloudHasNothingForShowsZerosAndNothingLiesBeyondToday() throws Exception {
        Intent main = SignedIn.boot(SignedIn.account("Bob", 8000));
        // Only today is synced, with one half hour of 1000 steps and 700 m, so the centre reads
        // 0.7.
        SignedIn.syncSteps(new int[][]{{16, 1000, 700, 40}});
        Activity screen = SignedIn.open(main);
        View slide = screen.findViewById(R.id.slide_layout);
        assertEquals("0.7", centre(screen, 1));
        assertTrue(AppRun.texts(screen).contains("1000  steps"));

        // to the left of today there is nothing: the day stays
        touch(slide, -300);
        AppRun.runFor(1000);
        assertEquals(screen.getString(R.string.noMoreData), ShadowToast.getTextOfLatestToast());
        assertEquals("Today", text(screen, R.id.select_time));
        assertEquals("0.7", centre(screen, 1));

        // yesterday was never synced: the cloud has nothing, today's totals go
        touch(slide, 300);
        AppRun.runFor(2500);
        assertEquals(SignedIn.day(-1), text(screen, R.id.select_time));
        // A day without data shows 0 in every centre total, with no decimals.
        assertEquals("0 0 0", centre(screen, 1) + " " + centre(screen, 2) + " " + centre(screen, 3));
        assertFalse(AppRun.texts(screen).contains("1000  steps"));
    }

    @Test
    public void aPastNightOnlyTheCloudHoldsShowsItsSleep() throws Exception {
        Intent main = SignedIn.boot(SignedIn.account("Cy", 8000));
        Calendar end = Calendar.getInstance();
        // The night ends at 06:00 yesterday and starts 420 minutes earlier, the sum of the four
        // stage durations.
        end.add(Calendar.DAY_OF_YEAR, -1);
        end.set(Calendar.HOUR_OF_DAY, 6);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MINUTE, -420);
        SignedIn.syncSleep(start, end, new int[]{0, 90}, new int[]{1, 210}, new int[]{2, 60}, new int[]{0, 60});
        // Deleting the local sleep records after the sync leaves the cloud as the only source for
        // that night.
        DBHelper.get().getSleepDao().deleteAll();
        Activity screen = SignedIn.open(main);
        screen.findViewById(R.id.btnSleep).performClick();
        AppRun.runFor(1500);
        // The sleep view is chosen before the swipe, so yesterday's totals are sleep totals that
        // can only come from the cloud.
        touch(screen.findViewById(R.id.slide_layout), 300);
        AppRun.runFor(2500);
        assertEquals(SignedIn.day(-1), text(screen, R.id.select_time));
        assertEquals("2h 30m 3h 30m 1h", centre(screen, 1) + " " + centre(screen, 2) + " " + centre(screen, 3));
    }

    /** How many days back the day of the month before lies that has steps (not yesterday). */
    private static int lastMonth() {
        // Going back DAY_OF_MONTH days lands in the month before: on the 15th, 15 days back is
        // last month's final day. On the 1st that day would be yesterday, which already holds 3000
        // steps, so 2 is used and the day before it is taken instead.
        return Math.max(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 2);
    }

    /**
     * Signs in, syncs two days of steps (today 3000 in two half hours, yesterday 3000), a day of
     * the month before (4000) and last night's sleep, and opens the main screen.
     */
    static Activity mainWithData() throws Exception {
        String token = SignedIn.account("Ann", 8000);
        Intent main = SignedIn.boot(token);
        // Each index is that many days back, so the array reaches lastMonth(); the days in between
        // get empty arrays rather than null.
        int[][][] days = new int[lastMonth() + 1][][];
        for (int i = 0; i < days.length; i++) {
            days[i] = new int[0][];
        }
        // Today gets two half hours, yesterday one, and the last slot is the day in the month
        // before.
        days[0] = new int[][]{{16, 1000, 700, 40}, {17, 2000, 1400, 80}};
        days[1] = new int[][]{{20, 3000, 2500, 150}};
        days[days.length - 1] = new int[][]{{24, 4000, 3000, 200}};
        SignedIn.syncSteps(days);
        Calendar end = Calendar.getInstance();
        // Sleep ends at 06:30 today and spans 420 minutes, the sum of the stage durations.
        end.set(Calendar.HOUR_OF_DAY, 6);
        end.set(Calendar.MINUTE, 30);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.MINUTE, -420);
        SignedIn.syncSleep(start, end, new int[]{0, 90}, new int[]{1, 210}, new int[]{2, 60}, new int[]{0, 60});
        return SignedIn.open(main);
    }

    /** The date-type picker, as the user opens it from the title and taps an entry. */
    static void pickDateType(Activity screen, int index) {
        // Indexes 0 to 3 pick Today, This week, This month and This year, as the title assertions
        // show; the list is reached through the latest popup Robolectric recorded, so no other
        // popup may open in between.
        screen.findViewById(R.id.select_time).performClick();
        AppRun.runFor(300);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = window.getContentView().findViewById(R.id.select_pop_listView);
        Shadows.shadowOf(list).performItemClick(index);
        AppRun.runFor(2500);
    }

    /**
     * Opens the calendar from the title, shows the month of the day (as the user swipes to it) and
     * taps the day; returns the calendar window.
     */
    static PopupWindow tapCalendarDay(Activity screen, Calendar day) throws Exception {
        screen.findViewById(R.id.btn_calendar).performClick();
        AppRun.runFor(800);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MaterialCalendarView calendar = window.getContentView().findViewById(R.id.calendar);
        CalendarDay target = CalendarDay.from(day);
        // Months between the shown page and the target, counting whole years: from March back to
        // the December before, (-1) * 12 + (December - March) = -12 + 9 = -3, so three
        // goToPrevious steps.
        int months = (target.getYear() - calendar.getCurrentDate().getYear()) * 12
                + target.getMonth() - calendar.getCurrentDate().getMonth();
        for (int i = 0; i < Math.abs(months); i++) {
            if (months > 0) {
                calendar.goToNext();
            } else {
                calendar.goToPrevious();
            }
            // Each page turn gets time to settle before the next one or the day lookup.
            AppRun.runFor(500);
        }
        View dayView = days(calendar, new HashMap<>()).get(target);
        // The target must be an enabled day on the shown pages; a missing one fails with a message
        // naming the day.
        assertTrue("no " + target + " on the calendar", dayView != null);
        dayView.performClick();
        AppRun.runFor(2500);
        // The window is returned so the caller can check whether the tap closed it.
        return window;
    }

    /** Opens the calendar from the title and closes it; returns the days shown with a dot. */
    static Set<CalendarDay> calendarDots(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_calendar).performClick();
        AppRun.runFor(1500);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Set<CalendarDay> dots = new HashSet<>();
        for (Map.Entry<CalendarDay, TextView> day : days(window.getContentView(), new HashMap<>()).entrySet()) {
            CharSequence label = day.getValue().getText();
            // A day counts as dotted when its label carries a DotSpan; plain labels without spans
            // are skipped.
            if (label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0) {
                dots.add(day.getKey());
            }
        }
        // Dismissing leaves no calendar open when the next popup is looked up.
        window.dismiss();
        AppRun.runFor(300);
        return dots;
    }

    /** The days that lie the given numbers of days back, those of them in this month. */
    static Set<CalendarDay> daysThisMonth(int... back) {
        Set<CalendarDay> days = new HashSet<>();
        for (int b : back) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -b);
            // Days in another month are dropped, so daysThisMonth(0, 1) on the 1st holds only
            // today.
            if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                days.add(CalendarDay.from(day));
            }
        }
        return days;
    }

    /** The enabled days of the calendar's views, each with its view (the first one found). */
    private static Map<CalendarDay, TextView> days(View view, Map<CalendarDay, TextView> days) throws Exception {
        // Day cells are matched by simple class name and only enabled ones are kept; putIfAbsent
        // keeps the first cell met for a date when more than one shows it.
        if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled()) {
            Method date = view.getClass().getMethod("getDate");
            // getMethod finds only public methods, and setAccessible lets invoke run even when the
            // declaring class is not public.
            date.setAccessible(true);
            days.putIfAbsent((CalendarDay) date.invoke(view), (TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days(((ViewGroup) view).getChildAt(i), days);
            }
        }
        return days;
    }

    /** A finger put on the view and lifted dx pixels to the right (a tap when 0). */
    static void touch(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // One gesture of three events sharing down time t: down at (100, 50), a move halfway 20 ms
        // later, and up at 100 + dx after 40 ms. The tests use a positive dx to go a day back and
        // a negative one to try the next day.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
    }

    /**
     * 1 and 2 map to sum_text1 and sum_text2, and any other value maps to sum_text3.
     */
    private static String centre(Activity screen, int i) {
        return text(screen, i == 1 ? R.id.sum_text1 : i == 2 ? R.id.sum_text2 : R.id.sum_text3);
    }
}
