/*
 * Checks the me tab after a sync of three days of steps, one night and one check, reopened by a
 * fresh start so the profile loads again. Values are read from the tab's text views, and the month
 * chart's points come from its private render and chartBeanList fields through ReflectionHelpers.
 */
package com.xf9.smart.app.main_tabs;

import static com.xf9.smart.app.main_tabs.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.activity.MyInfoActivity;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.bluetooth.ble.decoder.HeartRateDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/** The "me" tab: the latest day, night and checks, the best day and the longest streak. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MineTabTest {

    @Test
    public void theLatestDayNightAndChecksTheBestDayAndTheStreakShow() throws Exception {
        // three days at the target of 2500 steps, the best two days ago; a night and a check
        SignedIn.boot(SignedIn.account("Ann", 2500));
        // Today 1000 + 2000 = 3000, yesterday 3000 and two days ago 4000, each at or above the
        // 2500 target, so the streak covers three days starting two days ago and the best day is
        // 4000.
        SignedIn.syncSteps(new int[][]{{16, 1000, 700, 40}, {17, 2000, 1400, 80}},
                new int[][]{{20, 3000, 2500, 150}}, new int[][]{{22, 4000, 3000, 200}});
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 6);
        end.set(Calendar.MINUTE, 30);
        Calendar start = (Calendar) end.clone();
        // 445 minutes is the stage sum 200 + 200 + 45, shown as 7h 25分钟.
        start.add(Calendar.MINUTE, -445);
        SignedIn.syncSleep(start, end, new int[]{0, 200}, new int[]{1, 200}, new int[]{2, 45});
        HeartRateDecoder.get().setChecking(true);
        HeartRateDecoder.get().decoderRealTime(new byte[]{0x05, 0x03, 0x01, 72, 97, 0, 0});
        HeartRateDecoder.get().decodeFinish();
        HeartRateDecoder.get().setChecking(false);
        AppRun.runFor(1500);

        // the next start loads the profile with the best day and the streak the cloud counted
        Activity screen = SignedIn.open(SignedIn.start());
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab index 3 is selected as the me tab; the wait lets the profile and chart load.
        AppRun.runFor(2000);
        assertEquals("Ann", text(screen, R.id.nick_name));
        assertEquals("3000 steps", text(screen, R.id.tab_my_info_step_count));
        assertEquals("7h 25分钟", text(screen, R.id.tab_my_info_sleep_count));
        assertEquals("1 times", text(screen, R.id.tab_my_info_oxygen_count));
        assertEquals("4000 steps", text(screen, R.id.best_day_value));
        Calendar best = Calendar.getInstance();
        best.add(Calendar.DAY_OF_YEAR, -2);
        // The best day's date shows month and day without zero padding, with the month 1-based.
        assertEquals((best.get(Calendar.MONTH) + 1) + "-" + best.get(Calendar.DAY_OF_MONTH),
                text(screen, R.id.best_day_date));
        assertEquals(SignedIn.day(0), text(screen, R.id.continue_start_date));
        assertEquals("Total 3 days", text(screen, R.id.continue_time));
        assertEquals(SignedIn.day(-2), text(screen, R.id.continue_start_date_year));

        // the month chart: a point a day of this month, with the day's steps
        Object render = ReflectionHelpers.getField(screen.findViewById(R.id.my_chart), "render");
        List<ChartBean> chart = ReflectionHelpers.getField(render, "chartBeanList");
        Calendar today = Calendar.getInstance();
        // The chart holds one point per day of the current month, so today's point sits at index
        // day of month - 1.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), chart.size());
        assertEquals(3000, chart.get(today.get(Calendar.DAY_OF_MONTH) - 1).getValue());

        // the head opens the profile
        screen.findViewById(R.id.my_head).performClick();
        // The profile screen is checked as the next activity Robolectric recorded as started.
        assertEquals(MyInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
