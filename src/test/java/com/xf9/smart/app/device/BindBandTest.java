/*
 * Starts the app with a signed-in guest and no bound band, so the start ends on the scan screen.
 * It checks that the scan lists the band of the known model and hides the other. It then taps that
 * band and checks that the binding is stored, the link is up and the main screen opens.
 */
package com.xf9.smart.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.stub.band.BandRadio;
import com.xf9.smart.stub.band.SimulatedBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Scanning for bands and binding one, on the scan screen the start leads to while none is bound. */
@RunWith(RobolectricTestRunner.class)
public class BindBandTest {

    @Test
    public void theBandTheScanFindsIsBoundConnectedAndTheMainScreenOpens() throws Exception {
        BandUser user = new BandUser();
        // a band of a model the device catalogue does not know is on the air too
        SimulatedBand other = new SimulatedBand("Watch X", "C8:0F:10:00:42:42", 4242, 1);
        // Both bands are now on the air; the scan screen sees the two of them.
        BandRadio.install(MyApp.get(), other);
        try {
            Activity screen = user.start(5000);
            assertEquals(ScanBLEActivity.class, screen.getClass());
            // Gives the scan more time for its results to reach the list.
            AppRun.runFor(1500);
            List<String> texts = AppRun.texts(screen);
            // Watch X has model 4242, which the catalogue does not hold, so it must be missing
            // from the list.
            assertTrue(texts.toString(), texts.contains("Searching for bands…") && texts.contains("Band N1")
                    && texts.contains(user.band.getMac()) && !texts.contains("Watch X"));

            ListView list = screen.findViewById(R.id.deviceList);
            // Row 0 is Band N1, the only band listed.
            list.performItemClick(list.getChildAt(0), 0, 0);
            screen = AppRun.follow(screen, 3000);
            assertEquals(MainActivity.class, screen.getClass());
            assertEquals("Band N1", MyApp.get().getConfigShare().getBleName());
            assertEquals(user.band.getMac(), MyApp.get().getConfigShare().getBleMac());
            // The stored model is the catalogue id 1001 the default BandUser band advertises.
            assertEquals(BandUser.ADV_ID, MyApp.get().getConfigShare().getBleManufacturer());
            assertTrue(BLEHandler.get().isConnection());
        } finally {
            user.end();
            // The other band is not owned by BandUser, so its end() does not detach it.
            other.detach();
        }
    }
}
