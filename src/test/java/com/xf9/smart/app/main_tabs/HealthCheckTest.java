/*
 * Each test signs in with a bound band whose vitals are fixed, waits for the sync to end and opens
 * the health tab. A check is then started and stopped with the same button. The tests check the
 * frames the band receives for the start and the stop. They also check the reading shown, the
 * record stored on the phone and, for blood pressure, what the cloud holds.
 */
package com.xf9.smart.app.main_tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.widget.BloodPressureDialog;
import com.xf9.smart.app.device.widget.HealthDialog;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.HeartRateAndOxygenNetBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The health tab's live checks: the band measures heart rate, blood oxygen or blood pressure. */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    /**
     * Set by healthTab in each test and ended by tearDown.
     */
    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void aHeartRateCheckShowsTheReadingsLiveAndStoresThemAnOxygenCheckAddsItsOwn() throws Exception {
        // the band reads 73 to 77 beats and 96 to 98 % oxygen
        Activity main = healthTab(75, 97, 120, 80);
        View start = main.findViewById(R.id.startDetection);
        start.performClick();
        // 4.5 s of app time gives the band time for several readings; at least three are expected.
        AppRun.runFor(4500);
        // The first frame of kind 1 in group 5 ends in 1, which starts the check; the stop at the
        // second click ends in 0.
        assertArrayEquals(new byte[]{5, 5, 1, 1}, user.band.written(5, 1).get(0));
        int live = Integer.parseInt(value(main, R.id.heart_rate_layout));
        assertTrue(String.valueOf(live), live >= 73 && live <= 77);
        start.performClick();
        AppRun.runFor(1000);
        assertArrayEquals(new byte[]{5, 5, 1, 0}, user.band.written(5, 1).get(1));
        // Today's record keeps every check as a JSON list; the last one holds its values, min, max
        // and avg, and the avg is what the item shows.
        JSONObject check = lastCheck(record().getRealData());
        assertTrue(check.toString(), check.getJSONArray("values").length() >= 3 && check.getInt("min") >= 73
                && check.getInt("max") <= 77);
        assertEquals(String.valueOf(check.getInt("avg")), value(main, R.id.heart_rate_layout));

        // Selects the oxygen item; the same start button then runs an oxygen check.
        main.findViewById(R.id.blood_oxygen_layout).performClick();
        start.performClick();
        AppRun.runFor(4500);
        start.performClick();
        AppRun.runFor(1000);
        // after the stop of every check that ended the heart-rate check
        assertArrayEquals(new byte[]{5, 5, 4, 1}, user.band.written(5, 4).get(1));
        check = lastCheck(record().getBloodOxygen());
        assertTrue(check.toString(), check.getInt("min") >= 96 && check.getInt("max") <= 98);
        assertEquals(String.valueOf(check.getInt("avg")), value(main, R.id.blood_oxygen_layout));

        // with the band gone a tap only says so
        user.band.detach();
        // Waits up to 3 s for the app to see the link drop before tapping.
        BandUser.await(() -> !BLEHandler.get().isConnection(), 3000);
        start.performClick();
        assertEquals("No band connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBloodPressureCheckShowsAndStoresTheBandsResult() throws Exception {
        Activity main = healthTab(72, 98, 121, 79);
        MyApp.get().getHealthShare().setBodyCheckTime(8);
        // a visit to the me tab first: the health tab stays subscribed once
        SignedIn.backFromMe(main, 1);
        main.findViewById(R.id.blood_pressure_layout).performClick();
        main.findViewById(R.id.startDetection).performClick();
        // Blood pressure opens a dialog instead of updating the item live.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BloodPressureDialog && dialog.isShowing());

        BloodPressureBean filter = new BloodPressureBean();
        // Waits up to 10 s until a blood pressure row with this band's MAC is stored.
        BandUser.await(() -> !filter.queryEq("mac", user.band.getMac()).isEmpty(), 10000);
        assertArrayEquals(new byte[]{5, 5, 5, 1}, user.band.written(5, 5).get(0));
        List<BloodPressureBean> stored = filter.queryEq("mac", user.band.getMac());
        // The stored values are those passed to healthTab: systolic 121, diastolic 79.
        assertEquals("79/121", stored.get(0).getBloodDiastolic() + "/" + stored.get(0).getBloodSystolic());
        AppRun.runFor(1000);
        // One more second of app time still gives one row, so the result is stored only once.
        assertEquals(1, filter.queryEq("mac", user.band.getMac()).size());
        // when the check's time is up its result dialog shows; once that is closed the list shows it
        BandUser.await(() -> ShadowDialog.getLatestDialog() instanceof HealthDialog, 12000);
        ShadowDialog.getLatestDialog().cancel();
        AppRun.runFor(1500);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("79 mmHg", "121 mmHg")));
        // The cloud's examination data for today, fetched with type 3, keeps the pair as
        // "systolic,diastolic".
        HeartRateAndOxygenNetBean day = APIReq.getInstance().examinationDownLoad(user.token, today(), 3).execute().body();
        assertEquals("121,79", day.getData().get(0).getList().get(0).getData());
    }

    /** Signs in with a bound band that measures these values, syncs it and opens the health tab. */
    private Activity healthTab(int heartRate, int oxygen, int systolic, int diastolic) throws Exception {
        user = new BandUser().bind();
        user.band.setVitals(heartRate, oxygen, systolic, diastolic);
        Activity main = user.start(5000);
        // The sync ends with five frames of kind 5 in group 2, the schedule slots; the tab is only
        // opened after them.
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        AppRun.runFor(1500);
        return main;
    }

    /** Today's heart-rate record of the bound band. */
    private HeartRate record() {
        // unique() expects at most one row for a date and band MAC.
        return DBHelper.get().getHeartRateDao().queryBuilder().where(HeartRateDao.Properties.Date.eq(today()),
                HeartRateDao.Properties.DeviceMac.eq(user.band.getMac())).unique();
    }

    private static String today() {
        // Formats today as yyyy-MM-dd with Locale.US, the form used for the record's date and the
        // cloud query.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The last check of a record's list of checks (JSON). */
    private static JSONObject lastCheck(String checks) throws Exception {
        JSONArray array = new JSONArray(checks);
        // Throws JSONException on an empty list.
        return array.getJSONObject(array.length() - 1);
    }

    private static String value(Activity main, int item) {
        // Each check item shows its reading in its own type_text_value view.
        return ((TextView) main.findViewById(item).findViewById(R.id.type_text_value)).getText().toString();
    }
}
