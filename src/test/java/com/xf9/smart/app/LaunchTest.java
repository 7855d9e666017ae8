/*
 * Starts the app from its launcher under Robolectric in three stored states and checks which
 * screen the splash leads to after eight seconds of app time. With no token it is the login
 * screen. With a token the cloud knows and a bound band it is the main screen, with the band
 * connected and a sync begun. With a known token and no band it is the scan screen.
 */
package com.xf9.smart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.userinfo.activity.AppLoginResgiterActivity;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: from the launcher through the splash to the screen the stored state leads to. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withNoStoredTokenTheStartEndsOnTheLoginScreen() throws Exception {
        AppRun.startCloud();
        Activity screen = AppRun.follow(AppRun.launch(), 8000);
        assertEquals(AppLoginResgiterActivity.class, screen.getClass());
    }

    @Test
    public void withAStoredTokenTheServerKnowsAndABoundBandTheStartEndsOnTheMainScreenWithTheBandConnected() throws Exception {
        // BandUser signs a guest in, stores its token and puts a band on the air; bind() then
        // stores that band as the bound one.
        BandUser user = new BandUser().bind();
        try {
            Activity screen = user.start(8000);
            assertEquals(MainActivity.class, screen.getClass());
            assertTrue(BLEHandler.get().isConnection());
            // The nickname comes from the profile BandUser sent, so the app fetched it from the
            // cloud during the start.
            assertEquals("Ann", MyApp.get().getUserInfo().getNickName());
            // the connection's sync began: the band's clock was set
            assertEquals(1, user.band.written(2, 1).size());
        } finally {
            // Runs even when an assertion fails, so the sync, the link and the band do not carry
            // over into later tests.
            user.end();
        }
    }

    @Test
    public void withAStoredTokenTheServerKnowsAndNoBandTheStartEndsOnTheScanScreen() throws Exception {
        AppRun.startCloud();
        String token = APIReq.getInstance().loginThird("launch-no-band", "guest").execute().body().getData().getAccess_token();
        // Only the nickname of this profile is checked below.
        APIReq.getInstance().updateUser(token, "Ann", null, "1990-05-06", null, null, 165, 55f, 2, null, null).execute();
        DZSet.setValue("access_token", token);
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity screen = AppRun.follow(AppRun.launch(), 8000);
        // The scan screen is reached, not the login screen, because the stored token is valid and
        // no band is bound.
        assertEquals(ScanBLEActivity.class, screen.getClass());
        assertEquals("Ann", MyApp.get().getUserInfo().getNickName());
    }
}
