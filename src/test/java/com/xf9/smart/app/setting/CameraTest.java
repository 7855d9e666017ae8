/*
 * Drives the remote shutter from start to end. It signs in with a bound band, waits for the sync,
 * and opens the device manager from the third tab and the camera from there. The band then presses
 * the shutter, and the test checks the saved JPEG, its one media store insert and the scan
 * broadcast. The class setup and teardown switch Robolectric's media provider off and back on
 * around the whole class, so every test here sees plain recorded inserts.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;
import com.xf9.smart.app.device.DeviceManagerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.List;

/** The remote shutter: the camera opened from the device manager, its picture taken by the band. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Robolectric's stand-in media provider behaves as for an app under scoped storage and refuses
     * a file path (_data); this app targets API 28, for which the phone's media store takes it.
     * Without the stand-in the content resolver keeps each insert as it comes.
     */
    @BeforeClass
    public static void legacyMediaStore() {
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void restore() {
        // Clearing the property gives later test classes in the same JVM Robolectric's default
        // again.
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    @Test
    public void theBandsButtonTakesAPhotoThatIsSavedAndAddedToTheMediaStore() throws Exception {
        BandUser user = new BandUser().bind();
        // The camera permission is granted before the app starts, so the camera screen opens
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try {
            Activity main = user.start(5000);
            // Waits for the sync to reach the band, which shows as five writes under written(2,
            // 5).
            BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
            AppRun.runFor(500);
            main.findViewById(R.id.manager_01).performClick();
            Activity manager = AppRun.follow(main, 1000);
            assertEquals(DeviceManagerActivity.class, manager.getClass());
            manager.findViewById(R.id.takePhoto).performClick();
            Activity camera = AppRun.follow(manager, 1000);
            assertEquals(CameraActivity.class, camera.getClass());
            // the band is put in camera mode
            AppRun.runFor(300);
            assertArrayEquals(new byte[]{5, 5, 2, 1}, user.band.written(5, 2).get(0));
            // the preview's surface appears, as the window shows it
            SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
            // Robolectric's fake surface holder never fires its callbacks by itself, so each
            // registered one is called by hand with the preview's holder.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }

            user.band.shutter();
            AppRun.runFor(1000);
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(camera.getContentResolver()).getInsertStatements();
            // Exactly one insert means one band press gave one photo.
            assertEquals(1, inserts.size());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
            ContentValues values = inserts.get(0).getContentValues();
            assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            File photo = new File(values.getAsString(MediaStore.MediaColumns.DATA));
            // The path is the assert message, so a failure shows which file was written; the name
            // must be eight digits, an underscore and six digits, and the file must not be empty.
            assertTrue(photo.getPath(), photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && photo.length() > 0);
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The scan request is the last broadcast sent, and it carries a content URI rather
            // than the file path.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals("content", scan.getData().getScheme());
        } finally {
            // Runs even when an assert fails, so the band session always ends.
            user.end();
        }
    }
}
