/*
 * Covers the health settings screen reached from the manager tab. Pickers are turned and confirmed
 * inside dialogs, and the results are read back both from HealthShare and from the band frames
 * that SettingRun collects. The second test reopens the screen to check that the ranges, the sleep
 * target and the body-check time are shown again from storage.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.util.share.HealthShare;
import com.xf9.smart.util.share.MessagePushShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Health settings (Manager tab > health): targets, auto check, body-check time and ranges. */
@RunWith(RobolectricTestRunner.class)
public class HealthSettingTest {

    @Test
    public void stepTargetAndAutoCheckChosenOnTheScreenAreKeptAndSentToTheBand() throws Exception {
        Activity health = SettingRun.open(SettingRun.managerTab("eve"), R.id.manager_04);
        // Discards the frames sent on opening, so the list read later starts with the step target.
        SettingRun.frames();

        health.findViewById(R.id.week_sport_setting_layout).performClick();
        AppRun.runFor(200);
        // Turning the thousands picker by two steps makes the target 12000.
        SettingRun.turn(ShadowDialog.getLatestDialog().findViewById(R.id.pickerViewThousands), 2);
        SettingRun.confirmDialog();
        health.findViewById(R.id.switch_heart_auto_check).findViewById(R.id.item_switchButton).performClick();

        assertEquals(12000, new HealthShare(health).getDaySportTarget());
        assertTrue(AppRun.texts(health).toString(), AppRun.texts(health).toString().contains("12000"));
        List<String> frames = SettingRun.frames();
        // The user-info frame ends with the target: 0x2EE0 is 12000.
        assertTrue(frames.toString(), frames.get(0).startsWith("05 02 02") && frames.get(0).endsWith("00 00 2E E0"));
        // auto check is on until switched: low battery, screen, anti-lost, auto check
        assertEquals("05 02 0A 01 01 00 00", frames.get(1));
        // The click turned auto check off, which both the frame's last byte, 00, and the stored 0
        // show.
        assertEquals(0, new MessagePushShare(health).getHealthAutoCheck());
    }

    @Test
    public void rangesSleepTargetAndBodyCheckTimeAreKeptAndShownAgain() throws Exception {
        MainActivity main = SettingRun.managerTab("fay");
        Activity health = SettingRun.open(main, R.id.manager_04);

        health.findViewById(R.id.heart_range_layout).performClick();
        AppRun.runFor(200);
        Dialog range = ShadowDialog.getLatestDialog();
        SettingRun.turn(range.findViewById(R.id.determine_hour_picker), 10);
        SettingRun.turn(range.findViewById(R.id.determine_minute_picker), -20);
        SettingRun.confirmDialog();
        health.findViewById(R.id.week_sleep_setting_layout).performClick();
        AppRun.runFor(200);
        SettingRun.turn(ShadowDialog.getLatestDialog().findViewById(R.id.pickerEndHour), 1);
        SettingRun.confirmDialog();
        ((Spinner) health.findViewById(R.id.time_spinner)).setSelection(2);
        AppRun.runFor(200);

        HealthShare share = new HealthShare(health);
        // The heart range is stored as the text "[60,180]" and shown again as "60-180 bmp".
        assertEquals("[60,180]", share.getHeartRateRange());
        assertEquals(9 * 60, share.getDaySleepTarget());
        // Spinner position 2 is kept as 90 minutes.
        assertEquals(90, share.getBodyCheckTime());
        health.finish();
        Activity again = SettingRun.open(main, R.id.manager_04);
        List<String> shown = AppRun.texts(again);
        assertTrue(shown.toString(), shown.contains("60-180 bmp") && shown.contains("9 h ") && shown.contains("90 min"));
        // Reopening must restore the same spinner position.
        assertEquals(2, ((Spinner) again.findViewById(R.id.time_spinner)).getSelectedItemPosition());
    }
}
