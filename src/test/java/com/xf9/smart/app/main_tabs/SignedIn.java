package com.xf9.smart.app.main_tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.decoder.HealthHeartDecode;
import com.xf9.smart.bluetooth.ble.decoder.HeartRateDecoder;
import com.xf9.smart.bluetooth.ble.decoder.SleepDecoder;
import com.xf9.smart.bluetooth.ble.decoder.SportDecoder;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;

import org.beldaria.lib.util.DateUtil;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.UUID;

/**
 * A user signed in on the cloud stand-in with a bound band, started the way the app starts: the
 * token and the band stored as the login and scan screens store them, then the launcher, which
 * loads the profile and opens the main screen. The band's history reaches the app through the
 * band decoders, which store it and upload it as after a sync.
 */
public final class SignedIn {

    /** The bound band: a model the device catalogue knows (heart rate, oxygen and pressure). */
    public static final String BAND = "Band N1";
    public static final int BAND_ID = 1001;

    private SignedIn() {
    }

    /** A new guest account with the given nickname and step target; returns its token. */
    public static String account(String nickname, int stepTarget) throws IOException {
        AppRun.startCloud();
        String token = APIReq.getInstance().loginThird(UUID.randomUUID().toString(), "guest")
                .execute().body().getData().getAccess_token();
        APIReq.getInstance().updateUser(token, nickname, "Lyon", "1990-05-03", "Keep going", "Baker",
                172, 65f, 1, "", "", stepTarget, 480).execute();
        return token;
    }

    /**
     * Stores the token and binds a band of its own, starts the launcher and lets it load the
     * profile; returns the intent with which it opens the main screen (not yet opened).
     */
    public static Intent boot(String token) throws Exception {
        freshDecoders();
        DZSet.setValue("access_token", token);
        DZSet.setValue("account", token);
        MyApp.get().getConfigShare().setBleInfo(BAND, mac(), BAND_ID);
        return start();
    }

    /** Starts the app again from the launcher; returns the intent of the screen it opens. */
    public static Intent start() throws ClassNotFoundException {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier screens started is left behind
        }
        AppRun.launch();
        for (int t = 0; t < 8000; t += 500) {
            AppRun.runFor(500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        throw new AssertionError("the launcher opened no screen");
    }

    /**
     * The band decoders as in a new app process: their single instances are static, and another
     * test's unfinished sync must not run into this one.
     */
    private static void freshDecoders() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[]{SportDecoder.class, SleepDecoder.class, HealthHeartDecode.class,
                HeartRateDecoder.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A MAC of this run's own, so rows of other tests never match. */
    private static String mac() {
        String hex = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    /**
     * The band's step history as the sync hands it to the decoder: per day (day 0 today, then one
     * day earlier each) 48 half-hour slots, given as {slot, steps, metres, kcal} entries.
     */
    public static void syncSteps(int[][]... days) {
        SportDecoder decoder = SportDecoder.get();
        int[][][] values = new int[3][days.length * 48][];
        for (int d = 0; d < days.length; d++) {
            for (int[] e : days[d]) {
                for (int k = 0; k < 3; k++) {
                    values[k][d * 48 + e[0]] = new int[]{e[k + 1]};
                }
            }
        }
        for (int p = 0; p < days.length * 6; p++) {
            decoder.decoderSport(packet(p, values[0]));
            decoder.decoderDistance(packet(p, values[1]));
            decoder.decoderCal(packet(p, values[2]));
        }
        decoder.decoderFinish();
        AppRun.runFor(1500);
    }

    private static byte[] packet(int id, int[][] slots) {
        byte[] b = new byte[20];
        b[0] = 0x05;
        b[3] = (byte) id;
        for (int i = 0; i < 8; i++) {
            int[] v = slots[id * 8 + i];
            int value = v == null ? 0 : v[0];
            b[4 + i * 2] = (byte) (value >> 8);
            b[5 + i * 2] = (byte) value;
        }
        return b;
    }

    /**
     * One night as the band reports it: start and end, then its stages as {stage, minutes}
     * (0 light, 1 deep, 2 awake), at most 24.
     */
    public static void syncSleep(Calendar start, Calendar end, int[]... stages) {
        SleepDecoder decoder = SleepDecoder.get();
        byte[] head = new byte[20];
        head[0] = 0x05;
        put(head, 4, start);
        put(head, 9, end);
        decoder.decodeSleep(head);
        for (int p = 1; p < 4; p++) {
            byte[] b = new byte[20];
            b[0] = 0x05;
            b[3] = (byte) p;
            for (int i = 0; i < 8; i++) {
                int s = (p - 1) * 8 + i;
                if (s < stages.length) {
                    int v = (stages[s][0] << 14) | stages[s][1];
                    b[4 + i * 2] = (byte) (v >> 8);
                    b[5 + i * 2] = (byte) v;
                }
            }
            decoder.decodeSleep(b);
        }
        decoder.decodeFinish();
        AppRun.runFor(1500);
    }

    private static void put(byte[] b, int at, Calendar c) {
        b[at] = (byte) (c.get(Calendar.YEAR) - 2000);
        b[at + 1] = (byte) (c.get(Calendar.MONTH) + 1);
        b[at + 2] = (byte) c.get(Calendar.DAY_OF_MONTH);
        b[at + 3] = (byte) c.get(Calendar.HOUR_OF_DAY);
        b[at + 4] = (byte) c.get(Calendar.MINUTE);
    }

    /**
     * The band's heart rate history as the sync hands it to its decoder: quarter-hour readings of
     * today and of yesterday, given as {quarter of the day (0-95), beats per minute}.
     */
    public static void syncHeartRates(int[][] today, int[][] yesterday) {
        int[][][] days = {today, yesterday};
        for (int p = 0; p < 12; p++) {
            byte[] b = new byte[20];
            b[0] = 0x05;
            b[3] = (byte) p;
            for (int[] e : days[p / 6]) {
                int at = e[0] - (p % 6) * 16;
                if (at >= 0 && at < 16) {
                    b[4 + at] = (byte) e[1];
                }
            }
            HealthHeartDecode.getInstance().decode(b);
        }
        AppRun.runFor(2000);
    }

    /** Goes to the me tab and back to the given tab, as the user taps them. */
    public static void backFromMe(Activity screen, int tab) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        AppRun.runFor(1000);
        tabs.getTabAt(tab).select();
        AppRun.runFor(1500);
    }

    /** The text of a TextView on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The date offset days from today, as "yyyy-MM-dd". */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return DateUtil.getStringByDate(c.getTime(), "yyyy-MM-dd");
    }

    /** Opens the screen the intent names, as the app starts it. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = AppRun.open(intent);
        AppRun.runFor(2000);
        return screen;
    }
}
