/*
 * Checks the reminder screens against the DefiniteTime rows they keep and the frames they send to
 * the band. The type passed to findDefiniteTime and store picks a list: 0 drink, 2 alarm, 3
 * schedule, matching the screen opened in each test. Rows are set up directly through store, the
 * list screen is opened, and its switches, delete buttons or Add are used. The results are read
 * from the model, the shown texts and SettingRun.frames, which is first called once to discard
 * earlier frames.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Reminders (Manager tab > reminders): the DefiniteTime rows the screens keep and the frames they send. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void drinkReminderAddedOnItsScreenIsStoredListedAndSentToTheBand() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("ann"), R.id.manager_02);
        Activity drink = SettingRun.open(timers, R.id.menu_drink);
        SettingRun.frames();

        Activity add = SettingRun.open(drink, R.id.header_right_btn);
        ((TextView) add.findViewById(R.id.alarm_name_et)).setText("Water");
        ((TextView) add.findViewById(R.id.value)).setText("200");
        ((TextView) add.findViewById(R.id.alarm_min_et)).setText("60");
        // The add button opens the time-range dialog, and confirming it unchanged keeps 07:00 to
        // 09:00.
        add.findViewById(R.id.add).performClick();
        SettingRun.confirmDialog();
        add.findViewById(R.id.repeate_layout).performClick();
        ViewGroup days = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        // Day children 1 and 3 set bits 1 and 3, so the repeat cycle is 2 + 8 = 0x0A.
        days.getChildAt(1).performClick();
        days.getChildAt(3).performClick();
        SettingRun.confirmDialog();
        add.findViewById(R.id.header_right_btn).performClick();
        SettingRun.returnTo(drink, add);

        List<DefiniteTime> rows = DefiniteTimeModelImpl.getInstance().findDefiniteTime(0);
        assertEquals(1, rows.size());
        DefiniteTime row = rows.get(0);
        assertEquals("Water", row.getName());
        assertEquals(200, row.getValue());
        assertEquals(60, row.getInterval());
        assertEquals(0x0A, row.getRepeatCycle());
        assertEquals("[{\"startTime\":\"07:00\",\"endTime\":\"09:00\"}]", row.getPeriod());
        List<String> shown = AppRun.texts(drink);
        assertTrue(shown.toString(), shown.contains("Water") && shown.contains("200cc") && shown.contains("07:00-09:00"));
        // Traced: type 06, 01, repeat 0A, start 07 00, end 09 00, then 0x3C, which is the
        // 60-minute interval.
        assertTrue(SettingRun.frames().contains("05 02 06 01 0A 07 00 09 00 00 00 00 00 00 00 00 00 3C 00 00"));
    }

    @Test
    public void aDrinkFormWithoutATimeRangeIsNotSaved() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("bea"), R.id.manager_02);
        Activity add = SettingRun.open(SettingRun.open(timers, R.id.menu_drink), R.id.header_right_btn);
        ((TextView) add.findViewById(R.id.value)).setText("200");
        ((TextView) add.findViewById(R.id.alarm_min_et)).setText("60");
        add.findViewById(R.id.repeate_layout).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(1).performClick();
        SettingRun.confirmDialog();
        add.findViewById(R.id.header_right_btn).performClick();

        // The range was never added, so saving stops at the complete toast and nothing is stored.
        assertEquals(add.getString(R.string.complete), ShadowToast.getTextOfLatestToast());
        assertTrue(DefiniteTimeModelImpl.getInstance().findDefiniteTime(0).isEmpty());
    }

    /** Each alarm time has a slot of its own on the band, 0 to 9. */
    @Test
    public void switchingTheSecondAlarmOffSendsItsSlotOffAndDeletingTheFirstMovesItDown() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("cid"), R.id.manager_02);
        // Gym is stored first and Pills second, so Pills is row 1 and slot 1.
        store(2, "Gym", "[{\"startTime\":\"08:00\"}]", 0x02);
        store(2, "Pills", "[{\"startTime\":\"09:30\"}]", 0x7F);
        Activity alarms = SettingRun.open(timers, R.id.menu_alarm);
        SettingRun.frames();

        row(alarms, 1, R.id.item_switchButton).performClick();
        AppRun.runFor(200);
        // Slot 01, switch 00, repeat 7F, then 09 and 0x1E, the hour and minute of 09:30.
        assertTrue(SettingRun.frames().contains("05 02 04 01 00 7F 09 1E 00 00 00 00 00 00 00 00 00 00 00 00"));
        assertFalse(DefiniteTimeModelImpl.getInstance().findDefiniteTime(2).get(1).getState());

        // Deleting Gym moves Pills into slot 0 and clears slot 1.
        row(alarms, 0, R.id.btn_delete).performClick();
        AppRun.runFor(200);
        List<String> frames = SettingRun.frames();
        assertEquals("05 02 04 00 00 7F 09 1E 00 00 00 00 00 00 00 00 00 00 00 00", frames.get(0));
        // The slot left behind is sent all zeros apart from its number.
        assertEquals("05 02 04 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", frames.get(1));
        assertEquals(1, DefiniteTimeModelImpl.getInstance().findDefiniteTime(2).size());
    }

    /** Each schedule has a slot of its own, 0 to 4, with its date and time. */
    @Test
    public void schedulesAreSentInTheirSlotsWithTheirDateAndOwnSwitch() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("eli"), R.id.manager_02);
        store(3, "Dentist", "[{\"startTime\":\"08:15\",\"date\":\"2026/05/17\"}]", 2);
        store(3, "Party", "[{\"startTime\":\"19:00\",\"date\":\"2026/06/01\"}]", 1);
        // Party is the second stored schedule and is switched off before the screen opens.
        DefiniteTime party = DefiniteTimeModelImpl.getInstance().findDefiniteTime(3).get(1);
        party.setState(false);
        DefiniteTimeModelImpl.getInstance().updateDefiniteTime(party);
        SettingRun.frames();

        SettingRun.open(timers, R.id.menu_schedule);

        List<String> frames = SettingRun.frames();
        // Dentist: slot 00, switch 01, 0x1A 05 0x11 for 26/05/17, then 08 and 0x0F for 08:15.
        assertEquals("05 02 05 00 01 1A 05 11 08 0F 00 00 00 00 00 00 00 00 00 00", frames.get(0));
        assertEquals("05 02 05 01 00 1A 06 01 13 00 00 00 00 00 00 00 00 00 00 00", frames.get(1));
        // The first unused slot, 02, is sent cleared.
        assertEquals("05 02 05 02 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", frames.get(2));
    }

    /** A row is edited by switching it, then tapping Add, which opens the form filled with that row. */
    @Test
    public void anEditedAlarmKeepsItsTimeAndRow() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("dan"), R.id.manager_02);
        store(2, "Gym", "[{\"startTime\":\"08:00\"}]", 0x02);
        Activity alarms = SettingRun.open(timers, R.id.menu_alarm);

        Activity edit = editFirstRow(alarms);
        assertTrue(AppRun.texts(edit).contains("08:00"));
        ((TextView) edit.findViewById(R.id.alarm_name_et)).setText("Swim");
        edit.findViewById(R.id.header_right_btn).performClick();
        SettingRun.returnTo(alarms, edit);

        List<DefiniteTime> rows = DefiniteTimeModelImpl.getInstance().findDefiniteTime(2);
        assertEquals(1, rows.size());
        assertEquals("Swim", rows.get(0).getName());
        // Only the name changed, so the stored period is still the original 08:00.
        assertEquals("[{\"startTime\":\"08:00\"}]", rows.get(0).getPeriod());
        assertTrue(AppRun.texts(alarms).contains("Swim"));
    }

    @Test
    public void anEditedScheduleOpensWithItsTimeAndDate() throws Exception {
        Activity timers = SettingRun.open(SettingRun.managerTab("fay"), R.id.manager_02);
        store(3, "Dentist", "[{\"startTime\":\"08:15\",\"date\":\"2026/05/17\"}]", 2);
        List<String> texts = AppRun.texts(editFirstRow(SettingRun.open(timers, R.id.menu_schedule)));
        assertTrue(texts.toString(), texts.contains("08:15") && texts.contains("2026/05/17"));
    }

    /** Stores a reminder of the signed-in user as the add screens do, through the app's model. */
    private static void store(int type, String name, String period, int repeat) {
        DefiniteTimeModelImpl model = DefiniteTimeModelImpl.getInstance();
        // Gives the singleton the app's alarm DAO before writing, so the row lands in the table
        // the screens read.
        model.setDefiniteTimeDao(DBHelper.get().getAlarmDao());
        DefiniteTime t = new DefiniteTime();
        // Owned by the signed-in user and SettingRun.MAC, so the list screens of that user find
        // the row.
        t.setUseId(MyApp.get().getUserInfo().getId());
        t.setDeviceMac(SettingRun.MAC);
        t.setType(type);
        t.setState(true);
        t.setName(name);
        t.setRepeatCycle(repeat);
        t.setPeriod(period);
        // No id is set, so the call adds a new row, as the row counts in the tests show.
        model.updateDefiniteTime(t);
    }

    /** Switches the first row off and on again, then taps Add: the form that opens edits that row. */
    private static Activity editFirstRow(Activity list) throws Exception {
        // Two clicks leave the switch as it was.
        row(list, 0, R.id.item_switchButton).performClick();
        row(list, 0, R.id.item_switchButton).performClick();
        return SettingRun.open(list, R.id.header_right_btn);
    }

    private static View row(Activity list, int position, int id) {
        RecyclerView rows = list.findViewById(R.id.timing_list);
        // The position must already be a laid-out child, or the view holder below could be
        // missing; the message gives the adapter count.
        assertTrue("rows: " + rows.getAdapter().getItemCount(), rows.getChildCount() > position);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
