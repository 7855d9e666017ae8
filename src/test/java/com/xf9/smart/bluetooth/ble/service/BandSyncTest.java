package com.xf9.smart.bluetooth.ble.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xf9.smart.BandUser;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.blei6.decoder.SportSleepI6Decoder;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SportDao;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.HeartRateAndOxygenNetBean;
import com.xf9.smart.model.net.SportNetBean;
import com.xf9.smart.stub.cloud.CloudServer;

import org.beldaria.lib.util.DateUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connecting to the bound band from the main screen, and again after the band restarted: the sync
 * chain sets the band, pulls its history into the database and the cloud, and resends the
 * reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {

    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void theSyncStoresAndUploadsTheBandsHistoryAndAReconnectSyncsAgainWithTheNewReminder() throws Exception {
        user = new BandUser().bind();
        // a service the system stopped before this start hears the band no more
        Robolectric.buildService(BleService.class).create().destroy();
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        BLEHandler.get().addOnNoticeListener(heard::add);
        Activity screen = user.start(5000);
        assertEquals(MainActivity.class, screen.getClass());
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);

        // the band was set: its clock, then the user's gender, age, height and weight
        assertEquals(1, user.band.written(2, 1).size());
        byte[] info = user.band.written(2, 2).get(0);
        assertArrayEquals(new byte[]{2, (byte) age(), (byte) 172, 65}, new byte[]{info[3], info[4], info[5], info[6]});
        // the history asked for in turn: live steps, steps, sleep, heart rate; then the reminders
        assertEquals("[0701, 0703, 0704, 0707]", requests(0x07).toString());
        assertEquals(1, user.band.written(2, 6).size());
        assertEquals(10, user.band.written(2, 4).size());
        assertEquals(1, user.band.written(2, 7).size());

        // today's steps as the band counts them are in the database and on the cloud
        int steps = 0;
        for (byte[] f : heard) {
            if (f[1] == 7 && f[2] == 1) {
                steps = ((f[3] & 0xFF) << 24) | ((f[4] & 0xFF) << 16) | ((f[5] & 0xFF) << 8) | (f[6] & 0xFF);
            }
        }
        String today = DateUtil.getNowStringTime("yyyy-MM-dd");
        BandUser.await(() -> !cloudSport(today).isEmpty(), 5000);
        Sport row = sport(today);
        assertEquals(steps, (int) row.getStep());
        assertEquals(steps, cloudSport(today).get(0).getStep());

        // each night the band recorded is on the cloud, and yesterday's heart rate
        int nights = 0;
        int yesterdayMax = 0;
        for (byte[] f : heard) {
            if (f[1] == 7 && f[2] == 4 && f.length > 4 && (f[3] & 0xFF) % 4 == 0) {
                nights++;
            }
            if (f[1] == 7 && f[2] == 7 && f[3] >= 6) {
                for (int i = 4; i < 20; i++) {
                    yesterdayMax = Math.max(yesterdayMax, f[i] & 0xFF);
                }
            }
        }
        assertTrue(nights >= 6);
        assertEquals(nights, APIReq.getInstance().sleepDayRangeDownLoad(user.token, day(-8), today).execute()
                .body().getData().size());
        BandUser.await(() -> !cloudHeart(day(-1)).isEmpty(), 5000);
        assertEquals(yesterdayMax, cloudHeart(day(-1)).get(0).getMax());
        // only the partner's band reports to the partner server
        assertEquals("[]", partner(user.band.getMac()));

        // an alarm and a timed check stored meanwhile (as their screens store them) reach the band
        // when the app reconnects after the band restarted
        DBHelper.get().getAlarmDao().insert(new DefiniteTime(null, MyApp.get().getUserInfo().getId(),
                user.band.getMac(), 2, "Run", true, 3, 127, "[{\"startTime\":\"07:30\"}]", 0));
        DBHelper.get().getAlarmDao().insert(new DefiniteTime(null, MyApp.get().getUserInfo().getId(),
                user.band.getMac(), 2, "Nap", false, 1, 127, "[{\"startTime\":\"13:00\"}]", 0));
        DBHelper.get().getAlarmDao().insert(new DefiniteTime(null, MyApp.get().getUserInfo().getId(),
                user.band.getMac(), 4, "", true, 20, 127, "[{\"startTime\":\"12:00\",\"endTime\":\"14:00\"}]", 0));
        user.band.restart();
        BandUser.await(() -> !BLEHandler.get().isConnection(), 5000);
        BandUser.await(() -> user.band.written(2, 5).size() == 10, 30000);
        assertEquals(2, user.band.written(2, 1).size());
        byte[] slot0 = user.band.written(2, 4).get(10);
        assertArrayEquals(new byte[]{5, 2, 4, 0, 1, 127, 7, 30, 3}, Arrays.copyOf(slot0, 9));
        // the alarm switched off goes to its slot switched off
        assertArrayEquals(new byte[]{5, 2, 4, 1, 0}, Arrays.copyOf(user.band.written(2, 4).get(11), 5));
        List<byte[]> checks = user.band.written(2, 8);
        assertArrayEquals(new byte[]{5, 2, 8, 1, 127, 12, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20},
                Arrays.copyOf(checks.get(checks.size() - 1), 18));
    }

    @Test
    public void theHistoryOfThePartnersBandAlsoGoesToThePartnerServer() throws Exception {
        user = new BandUser("Band H1", 1045).bind();
        new BloodPressureBean(80, 120, user.band.getMac(), day(0) + " 07:00:00").update();
        user.start(5000);
        BandUser.await(() -> partner(user.band.getMac()).contains("\"sleep\""), 20000);
        BandUser.await(() -> partner(user.band.getMac()).contains("\"bloodpressure\""), 5000);
        String received = partner(user.band.getMac());
        assertTrue(received, received.contains("\"heart\"") && received.contains("\"walkStep\""));
        // each half hour's distance is the one the band counted
        JSONArray records = new JSONArray(received);
        for (int i = 0; i < records.length(); i++) {
            JSONObject walk = records.getJSONObject(i);
            if (walk.getString("action").equals("walkStep")) {
                JSONArray distances = new JSONArray(sport(walk.getString("date")).getDistanceData());
                for (int j = 0; j < distances.length(); j++) {
                    assertEquals(distances.getInt(j), walk.getJSONArray("details").getJSONObject(j).getInt("distance"));
                }
            }
        }
    }

    @Test
    public void anI6HistoryOfOnePacketSetsTodaysStepsAndALaterOneReplacesThem() throws Exception {
        user = new BandUser().bind();
        user.start(5000);
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        i6History(1200);
        i6History(3400);
        assertEquals(3400, (int) sport(DateUtil.getNowStringTime("yyyy-MM-dd")).getStep());
    }

    /** A history of one packet from a band of the I6 family: the steps of this half hour. */
    private static void i6History(int steps) {
        Calendar now = Calendar.getInstance();
        int t = (int) (now.getTimeInMillis() / 1000);
        SportSleepI6Decoder.get().decoder(new byte[]{0, 0, 7, 1, (byte) t, (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), 0, (byte) steps, (byte) (steps >> 8), 0});
    }

    private Sport sport(String date) {
        return DBHelper.get().getSportDao().queryBuilder()
                .where(SportDao.Properties.Date.eq(date), SportDao.Properties.DeviceMac.eq(user.band.getMac()))
                .build().unique();
    }

    /** What the partner server says it received for the device: its answer's data. */
    private static String partner(String deviceId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CloudServer.url() + "/belter/services/band/checkUploadStatus")
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("deviceId", deviceId).toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data").toString();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The codes of the frames of this group the app wrote, as hex "GGCC". */
    private List<String> requests(int group) {
        List<String> codes = new ArrayList<>();
        for (byte[] f : user.band.written()) {
            if (f.length >= 3 && f[0] == 5 && f[1] == group) {
                codes.add(String.format("%02X%02X", f[1], f[2]));
            }
        }
        return codes;
    }

    private List<SportNetBean.DataBean> cloudSport(String date) {
        try {
            return APIReq.getInstance().sportDownLoad(user.token, date).execute().body().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<HeartRateAndOxygenNetBean.DataBean> cloudHeart(String date) {
        try {
            return APIReq.getInstance().examinationDownLoad(user.token, date, 2).execute().body().getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return DateUtil.getStringByDate(c.getTime(), "yyyy-MM-dd");
    }

    private static int age() {
        return Calendar.getInstance().get(Calendar.YEAR) - 1990;
    }
}
