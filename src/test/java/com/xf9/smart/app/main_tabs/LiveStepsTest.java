/*
 * Runs the app against a simulated band and checks that live step notices update today's sport
 * view but leave the sleep view alone. Every notice BLEHandler hands out is collected in a list.
 * After a walk, the first notice is decoded with number and compared to the centre texts, and the
 * band user is ended in finally even when an assertion fails.
 */
package com.xf9.smart.app.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The home tab follows the steps the band counts while connected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LiveStepsTest {

    @Test
    public void stepsTakenWithTheBandShowOnTodaysSportViewAtOnceAndNotOnTheSleepView() throws Exception {
        BandUser user = new BandUser().bind();
        // The list can be appended to from another thread while the test reads it, which a
        // CopyOnWriteArrayList allows.
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        BLEHandler.get().addOnNoticeListener(heard::add);
        try {
            Activity screen = user.start(5000);
            // The start-up exchange with the band is waited for before anything is measured, with
            // 15000 passed as the bound.
            BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
            AppRun.runFor(1000);
            // Notices from start-up are dropped, so heard.get(0) below is the first one after the
            // walk.
            heard.clear();
            user.band.walk(1500);
            BandUser.await(() -> !heard.isEmpty(), 3000);
            AppRun.runFor(500);
            // the band's new day totals: metres, kcal and active minutes; this half hour's steps
            byte[] f = heard.get(0);
            // Metres become kilometres truncated to two places: 1234 m becomes 1.234, then 1.23.
            float km = new BigDecimal(number(f, 7)).movePointLeft(3).setScale(2, RoundingMode.DOWN).floatValue();
            assertEquals(String.valueOf(km), text(screen, R.id.sum_text1));
            assertEquals(String.valueOf((float) number(f, 11)), text(screen, R.id.sum_text2));
            // Steps are a two-byte big-endian value at offsets 15 and 16.
            assertEquals(String.valueOf(((f[15] & 0xFF) << 8) | (f[16] & 0xFF)), text(screen, R.id.sum_text3));
            assertTrue(AppRun.texts(screen).contains("1500  steps"));

            screen.findViewById(R.id.btnSleep).performClick();
            AppRun.runFor(1500);
            // The sleep totals are captured here and must be unchanged after another 500 steps.
            String sleep = text(screen, R.id.sum_text1) + text(screen, R.id.sum_text2) + text(screen, R.id.sum_text3);
            user.band.walk(500);
            AppRun.runFor(1000);
            assertEquals(sleep, text(screen, R.id.sum_text1) + text(screen, R.id.sum_text2) + text(screen, R.id.sum_text3));
        } finally {
            user.end();
        }
    }

    /** The big-endian u32 of the frame at the offset. */
    private static int number(byte[] f, int at) {
        // For example, bytes 00 00 05 DC give 1500; each & 0xFF keeps the sign bits of negative
        // bytes out of the result.
        return ((f[at] & 0xFF) << 24) | ((f[at + 1] & 0xFF) << 16) | ((f[at + 2] & 0xFF) << 8) | (f[at + 3] & 0xFF);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
