package com.xf9.smart.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.setting.AirUpgradeForNRFActivity;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.stub.band.SimulatedBand;

import org.beldaria.lib.util.DateUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The device manager, opened from the Manager tab while the bound band is connected. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void itShowsTheBandsStateOpensTheUpdateAndUnbindsTheBand() throws Exception {
        user = new BandUser().bind();
        // bound three days and two hours ago, charging at 75 %
        MyApp.get().getConfigShare().setBleConnectTime(DateUtil.getNowUnixTime() - (3 * 24 + 2) * 3600 - 30);
        user.band.setBattery(75, SimulatedBand.CHARGE_CHARGING);
        Activity screen = manager();

        List<String> texts = AppRun.texts(screen);
        assertTrue(texts.toString(), texts.contains("Bound for:") && texts.contains(" 3 d 2 h ")
                && texts.contains("Band address") && texts.contains(user.band.getMac())
                && texts.contains("v 4") && texts.contains("Band N1"));
        List<String> ring = drawnTexts(screen.findViewById(R.id.circleView));
        assertTrue(ring.toString(), ring.contains("75") && ring.contains("Charging"));
        ImageView signal = screen.findViewById(R.id.deviceInfoLayout).findViewById(R.id.rightImage);
        assertEquals(R.mipmap.signal_level4, shadowOf(signal.getDrawable()).getCreatedFromResId());
        ImageView back = screen.findViewById(R.id.header_left_btn);
        assertEquals(R.mipmap.icon_back, shadowOf(back.getDrawable()).getCreatedFromResId());

        // a new name is kept and handed to the band
        screen.findViewById(R.id.editImage).performClick();
        ((TextView) screen.findViewById(R.id.deviceName)).setText("Kestrel Trail");
        screen.findViewById(R.id.editImage).performClick();
        AppRun.runFor(500);
        assertEquals("Kestrel Trail", MyApp.get().getConfigShare().getBleName());
        assertEquals("\u0005\u0001\u0003Kestrel Trail", new String(user.band.written(1, 3).get(0), StandardCharsets.US_ASCII));

        screen.findViewById(R.id.updateLayout).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AirUpgradeForNRFActivity.class.getName(), update.getComponent().getClassName());

        screen.findViewById(R.id.unBindLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine_text).performClick();
        screen = AppRun.follow(screen, 1000);
        assertEquals(ScanBLEActivity.class, screen.getClass());
        assertEquals("", MyApp.get().getConfigShare().getBleMac());
        assertFalse(BLEHandler.get().isConnection());
        assertEquals(0, DBHelper.get().getSportDao().count());
        assertEquals(0, DBHelper.get().getSleepDao().count());
        assertEquals(0, DBHelper.get().getHeartRateDao().count());
    }

    @Test
    public void theUpdateIsRefusedWhileTheBatteryIsBelowHalf() throws Exception {
        user = new BandUser().bind();
        user.band.setBattery(30, SimulatedBand.CHARGE_NONE);
        Activity screen = manager();
        screen.findViewById(R.id.updateLayout).performClick();
        assertEquals("Battery below 50, please charge the band before updating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Starts the app, lets it connect to the band and sync, and opens the device manager from the
     * Manager tab's first entry.
     */
    private Activity manager() throws Exception {
        Activity main = user.start(5000);
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        AppRun.runFor(500);
        main.findViewById(R.id.manager_01).performClick();
        Activity screen = AppRun.follow(main, 2500);
        assertEquals(DeviceManagerActivity.class, screen.getClass());
        return screen;
    }

    /** The texts the view draws. */
    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
