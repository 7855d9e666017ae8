package com.xf9.smart.app.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The firmware update, opened from the device manager: version check, download, and the hand-over
 * to the chip family's update. The simulated band has no bootloader and no update service, so
 * no image is transferred here: the nRF band is switched to update mode and then looked for in
 * vain under its update address; the Dialog and SYD8801 updates connect and find no update
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class AirUpgradeTest {

    private BandUser user;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void anNrfBandGetsTheNewFirmwareDownloadedAndIsSwitchedToUpdateMode() throws Exception {
        Activity update = updateScreen(new BandUser(), "version_Band N1(03E9)_1_v5_file.zip");
        assertEquals("v 4 v 5", text(update, R.id.old_version) + " " + text(update, R.id.new_version));
        update.findViewById(R.id.air_update).performClick();

        BandUser.await(() -> !user.band.written(0, 2).isEmpty(), 10000);
        assertArrayEquals(served("fw-n1-v5.zip"), Files.readAllBytes(firmware("version_Band N1(03E9)_1_v5_file.zip").toPath()));
        assertEquals("Updating", text(update, R.id.air_update));
        AppRun.runFor(4000);
        assertFalse(BLEHandler.get().isConnection());
        assertEquals("Searching for the band…", text(update, R.id.status));
    }

    @Test
    public void aDialogBandsFirmwareGoesToTheSuotaUpdateWhichFindsNoUpdateServiceOnTheBand() throws Exception {
        Activity update = updateScreen(new BandUser("Band D1", 1002), "version_Band D1(03EA)_1_v5_file.zip");
        update.findViewById(R.id.air_update).performClick();
        BandUser.await(() -> message() != null, 20000);
        // the 1024-byte image and its check byte, in blocks of 240
        assertEquals(5, AirUpgradeForSUOTAActivity.getBluetoothManager().getFile().getNumberOfBlocks());
        assertEquals("The band disconnected during the update", message());
    }

    @Test
    public void aSyd8801BandsFirmwareGoesToItsUpdateWhichConnectsAndFindsNoUpdateService() throws Exception {
        Activity update = updateScreen(new BandUser("Band S1", 1003), "version_Band S1(03EB)_1_v5_file.bin");
        update.findViewById(R.id.air_update).performClick();
        BandUser.await(() -> message() != null, 20000);
        assertArrayEquals(served("fw-s1-v5.bin"), Files.readAllBytes(firmware("version_Band S1(03EB)_1_v5_file.bin").toPath()));
        assertEquals("Starting the bootloader…", text(update, R.id.status));
        assertEquals("The band disconnected during the update", message());
    }

    /**
     * Signs in with the band bound, lets it sync, and opens the update from the device manager;
     * the firmware file of the name given is not on the phone yet.
     */
    private Activity updateScreen(BandUser user, String file) throws Exception {
        this.user = user;
        firmware(file).delete();
        Activity main = user.bind().start(5000);
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRun.runFor(500);
        main.findViewById(R.id.manager_01).performClick();
        Activity manager = AppRun.follow(main, 2500);
        manager.findViewById(R.id.updateLayout).performClick();
        Activity update = AppRun.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppRun.runFor(1000);
        return update;
    }

    /** The message of the tips dialog shown last, if any. */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg);
        return message == null || !ShadowDialog.getLatestDialog().isShowing() ? null : message.getText().toString();
    }

    private static File firmware(String name) {
        return new File(AppConstant.FileStorage.CACHE_OTA_FILE, name);
    }

    /** The firmware file the cloud stand-in serves. */
    private static byte[] served(String name) throws Exception {
        try (InputStream in = CloudServer.class.getResourceAsStream("files/" + name)) {
            return in.readAllBytes();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
