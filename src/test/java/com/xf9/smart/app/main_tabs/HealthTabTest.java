/*
 * Drives the health tab of a Robolectric-run app against stored checks and a simulated cloud, and
 * asserts the values and rows it shows. healthTab builds the shared starting state. It signs in,
 * syncs band heart rates, feeds real-time checks through HeartRateDecoder, stores two blood
 * pressure readings and opens the tab. Each test then switches measurement tabs and date types
 * through HomeTabTest's helpers and reads the screen with AppRun.texts. Every click or pick is
 * followed by AppRun.runFor so queued work and cloud replies land before the next assertion.
 */
package com.xf9.smart.app.main_tabs;

import static com.xf9.smart.app.main_tabs.HomeTabTest.pickDateType;
import static com.xf9.smart.app.main_tabs.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.decoder.HeartRateDecoder;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.HeartRateAndOxygenNetBean;
import com.xf9.smart.util.DZSet;

import org.beldaria.lib.util.DateUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The health tab: heart rate, blood oxygen and blood pressure history from the stored checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HealthTabTest {

    @Test
    public void heartRateOxygenAndPressureShowByDayWeekMonthAndYear() throws Exception {
        Activity screen = healthTab();
        // today and yesterday decide below whether yesterday's 80 bpm falls in the same week,
        // month or year and so joins the means and rows.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // today, from the phone: the day's mean of the checks (70, 74 and 72), one row a check
        assertEquals("72", value(screen, R.id.heart_rate_layout));
        List<String> texts = AppRun.texts(screen);
        // A check row reads the time, then the Minimum, Average and Maximum labels, each followed
        // by its value; a single check fills only the average, so the twelve texts cover the 08:00
        // row and most of the 08:15 one.
        assertEquals("[08:00, Minimum, --, Average, 70 bmp, Maximum, --, 08:15, Minimum, --, Average, 74 bmp]",
                texts.subList(texts.indexOf("08:00"), texts.indexOf("08:00") + 12).toString());
        // The third check's 72 is also on screen, though outside the twelve texts compared above;
        // on failure the message prints every text.
        assertTrue(texts.toString(), texts.contains("72 bmp"));
        // to the me tab and back: the rows stay and follow the date type
        SignedIn.backFromMe(screen, 1);
        assertTrue(AppRun.texts(screen).contains("74 bmp"));

        // week and month, from the cloud: the mean of the days, one row a day
        boolean sameWeek = DateUtil.isSameWeekDates(yesterday.getTime(), today.getTime());
        pickDateType(screen, 1);
        assertEquals("This week", text(screen, R.id.select_time));
        assertEquals(sameWeek ? "76" : "72", value(screen, R.id.heart_rate_layout));
        assertEquals(sameWeek, AppRun.texts(screen).contains("80 bmp"));
        boolean sameMonth = DateUtil.isSameMonthDates(yesterday.getTime(), today.getTime());
        pickDateType(screen, 2);
        assertEquals(sameMonth ? "76" : "72", value(screen, R.id.heart_rate_layout));
        // Month rows are labelled by date, so today's date string appears as one of the labels.
        assertTrue(AppRun.texts(screen).contains(SignedIn.day(0)));

        // the year: one row a month with its lowest, mean and highest
        boolean sameYear = DateUtil.isSameYearDates(yesterday.getTime(), today.getTime());
        pickDateType(screen, 3);
        assertEquals(sameYear ? "74" : "72", value(screen, R.id.heart_rate_layout));
        texts = AppRun.texts(screen);
        // The row label is the 1-based month number plus the localized month word; its values sit
        // two, four and six texts after it, behind the Minimum, Average and Maximum labels, as in
        // the day rows.
        int row = texts.indexOf((today.get(Calendar.MONTH) + 1) + screen.getString(R.string.month));
        assertEquals(sameYear ? "[70 bmp, 74 bmp, 80 bmp]" : "[70 bmp, 72 bmp, 74 bmp]",
                "[" + texts.get(row + 2) + ", " + texts.get(row + 4) + ", " + texts.get(row + 6) + "]");

        // Oxygen keeps the year date type; 98 is the mean of the 97 and 99 readings.
        screen.findViewById(R.id.blood_oxygen_layout).performClick();
        AppRun.runFor(2500);
        assertEquals("98", value(screen, R.id.blood_oxygen_layout));
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("97 %", "98 %", "99 %")));
        // Back on Today (index 0) the oxygen figures do not change, since both readings were taken
        // today.
        pickDateType(screen, 0);
        assertEquals("Today", text(screen, R.id.select_time));
        assertEquals("98", value(screen, R.id.blood_oxygen_layout));
        assertTrue(AppRun.texts(screen).containsAll(Arrays.asList("97 %", "98 %", "99 %")));

        // 82/123 is the mean diastolic over the mean systolic: (80 + 84) / 2 = 82 and (120 + 126)
        // / 2 = 123; rows list the later reading first, 09:30 before 07:00.
        screen.findViewById(R.id.blood_pressure_layout).performClick();
        AppRun.runFor(2500);
        assertEquals("82/123", value(screen, R.id.blood_pressure_layout));
        texts = AppRun.texts(screen);
        assertEquals("[09:30, Diastolic, 84 mmHg, Systolic, 126 mmHg, 07:00, Diastolic, 80 mmHg, Systolic, 120 mmHg]",
                texts.subList(texts.indexOf("09:30"), texts.indexOf("09:30") + 10).toString());
    }

    @Test
    public void pressureKeepsToTheDayAndGoesToTheCloudAndAnotherDayComesFromTheCloud() throws Exception {
        Activity screen = healthTab();
        // Week is picked first so the next steps can show that the pressure tab forces the date
        // back to Today and disables the picker.
        pickDateType(screen, 1);
        screen.findViewById(R.id.blood_pressure_layout).performClick();
        AppRun.runFor(2500);
        assertEquals("Today", text(screen, R.id.select_time));
        assertFalse(screen.findViewById(R.id.select_time).isEnabled());
        assertEquals("82/123", value(screen, R.id.blood_pressure_layout));
        // the readings shown were sent to the cloud
        HeartRateAndOxygenNetBean sent = APIReq.getInstance()
                .examinationDownLoad(DZSet.getValue("access_token", ""), SignedIn.day(0), 3).execute().body();
        List<String> readings = new ArrayList<>();
        // Only the first data entry is read, so the assertion needs both readings inside it.
        for (HeartRateAndOxygenNetBean.DataBean.ListBean reading : sent.getData().get(0).getList()) {
            readings.add(reading.getData());
        }
        // Each upload's data string is systolic and diastolic joined by a comma, in time order, so
        // 07:00's 120,80 comes before 09:30's 126,84.
        assertEquals("[120,80, 126,84]", readings.toString());

        // Leaving the pressure tab enables the picker again; dots mark the days with heart rates,
        // today and yesterday, kept by daysThisMonth only where they lie in this month.
        screen.findViewById(R.id.heart_rate_layout).performClick();
        AppRun.runFor(2500);
        assertTrue(screen.findViewById(R.id.select_time).isEnabled());
        assertEquals(HomeTabTest.daysThisMonth(0, 1), HomeTabTest.calendarDots(screen));

        // yesterday is not on the phone: it comes from what the sync sent to the cloud
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        HomeTabTest.tapCalendarDay(screen, yesterday);
        assertEquals(SignedIn.day(-1), text(screen, R.id.select_time));
        // Yesterday shows only its 10:00 check at 80, and none of today's 70.
        assertEquals("80", value(screen, R.id.heart_rate_layout));
        List<String> texts = AppRun.texts(screen);
        assertTrue(texts.toString(), texts.contains("10:00") && texts.contains("80 bmp")
                && !texts.contains("70 bmp"));
    }

    /** The value shown on a measurement's tab. */
    private static String value(Activity screen, int tab) {
        // Every measurement tab holds its own type_text_value, so the lookup is scoped to that
        // tab's view rather than the whole activity.
        return ((TextView) screen.findViewById(tab).findViewById(R.id.type_text_value)).getText().toString();
    }

    /**
     * Signs in; the band's history brought heart rates of today (08:00 70, 08:15 74) and of
     * yesterday (10:00 80); a check today measured 72 bpm and 97 then 99 % oxygen; two blood
     * pressure readings were stored today (80/120 at 07:00, 84/126 at 09:30). Opens the main
     * screen and taps the health tab.
     */
    static Activity healthTab() throws Exception {
        Intent main = SignedIn.boot(SignedIn.account("Ann", 8000));
        SignedIn.syncHeartRates(new int[][]{{32, 70}, {33, 74}}, new int[][]{{40, 80}});
        HeartRateDecoder decoder = HeartRateDecoder.get();
        // Both frames are fed while checking is on, decodeFinish closes the check, and checking is
        // switched off only afterwards.
        decoder.setChecking(true);
        decoder.decoderRealTime(new byte[]{0x05, 0x03, 0x01, 72, 97, 0, 0});
        decoder.decoderRealTime(new byte[]{0x05, 0x03, 0x01, 72, 99, 0, 0});
        decoder.decodeFinish();
        decoder.setChecking(false);
        // Pressure readings are tied to the bound band's MAC from the config, with today's date
        // plus a clock time as their timestamp.
        String mac = MyApp.get().getConfigShare().getBleMac();
        new BloodPressureBean(80, 120, mac, SignedIn.day(0) + " 07:00:00").update();
        new BloodPressureBean(84, 126, mac, SignedIn.day(0) + " 09:30:00").update();
        // The stored data is given time to settle before the main screen opens; tab index 1 is
        // selected below as the health tab.
        AppRun.runFor(1500);
        Activity screen = SignedIn.open(main);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        AppRun.runFor(2500);
        return screen;
    }
}
