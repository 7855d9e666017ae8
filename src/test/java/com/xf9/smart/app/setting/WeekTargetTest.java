/*
 * Opens the weekly step and sleep screens for a signed-in user, changes one day through its picker
 * dialog, and checks the JSON arrays HealthShare stores: seven day values followed by the week's
 * total, which the screen also shows.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.share.HealthShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Weekly step and sleep targets, one per weekday (NavigateManager.startToSportSetting / startToSleepSetting). */
@RunWith(RobolectricTestRunner.class)
public class WeekTargetTest {

    @Test
    public void aDaysStepTargetIsKeptAndAddedToTheWeek() throws Exception {
        Activity main = SettingRun.managerTab("oli");
        NavigateManager.startToSportSetting(main);
        Activity steps = SettingRun.next();
        assertTrue(AppRun.texts(steps).toString(), total(steps).startsWith("Week total: 7000 steps"));

        // Row 1 is the day listed after "Mon"; turning the thousands wheel two rows takes it from
        // 1000 to 3000.
        tap(steps, 1);
        SettingRun.turn(ShadowDialog.getLatestDialog().findViewById(R.id.pickerViewThousands), 2);
        SettingRun.confirmDialog();

        // Six days of 1000 and one of 3000 make the last entry 9000, the 7000 before plus 2000.
        assertEquals("[1000,3000,1000,1000,1000,1000,1000,9000]", new HealthShare(steps).getWeekSportTarget());
        assertTrue(total(steps).startsWith("Week total: 9000 steps"));
        List<String> shown = AppRun.texts(steps);
        assertTrue(shown.get(shown.indexOf("Mon") + 1).startsWith("3000 steps"));
    }

    @Test
    public void aDaysSleepTimeIsKeptAndAddedToTheWeek() throws Exception {
        Activity main = SettingRun.managerTab("pia");
        NavigateManager.startToSleepSetting(main);
        Activity sleep = SettingRun.next();

        tap(sleep, 0);
        // Row 0's end hour moves one row on, from 06:30 to 07:30, so that night runs 22:30 to
        // 07:30.
        SettingRun.turn(ShadowDialog.getLatestDialog().findViewById(R.id.pickerEndHour), 1);
        SettingRun.confirmDialog();

        HealthShare share = new HealthShare(sleep);
        assertTrue(share.getSleepWeekDetail(), share.getSleepWeekDetail().startsWith("[[\"22:30\",\"07:30\"],[\"22:30\",\"06:30\"]"));
        // Minutes per night: 540 for 9 h, 480 for each of the other six, and 540 + 6 × 480 = 3420,
        // shown as 57 h 0 min.
        assertEquals("[540,480,480,480,480,480,480,3420]", share.getWeekSleepTarget());
        assertEquals("Week total: 57 h 0 min", total(sleep));
    }

    private static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.total_text)).getText().toString();
    }

    private static void tap(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.target_list);
        // Passes the row's own view, position and id, as a tap on the list would.
        list.performItemClick(list.getChildAt(row), row, row);
        AppRun.runFor(200);
    }
}
