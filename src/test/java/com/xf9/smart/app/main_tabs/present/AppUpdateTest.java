/*
 * Checks the app-update offer at start-up against a release that the cloud is told to publish. A
 * first boot with the app's own release must show no dialog. Then a newer release with random
 * package bytes is set and the app is started again from the launcher. The dialog's text, the
 * download service's intent, the saved file, the progress text, the toast and the absence of any
 * notification or install screen are all checked in turn. tearDown clears the release afterwards.
 */
package com.xf9.smart.app.main_tabs.present;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.app.service.DownloadService;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The app update: the main screen asks the cloud for the app's newest version and downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppUpdateTest {

    @After
    public void tearDown() throws Exception {
        // The release is set through a static call and would outlive this test unless it is
        // cleared here.
        CloudServer.setAppRelease(null, null);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndNotInstalledUnlessSignedAsTheApp() throws Exception {
        // the cloud's release is the app's own (version 2): the main screen offers nothing
        String token = SignedIn.account("Ann", 8000);
        Activity main = SignedIn.open(SignedIn.boot(token));
        assertNull(ShadowDialog.getLatestDialog());

        byte[] apk = new byte[300 * 1024];
        // The fixed seed 7 makes the 300 KiB package the same on every run.
        new Random(7).nextBytes(apk);
        JsonObject release = new JsonObject();
        // A version code above the app's marks the release as newer; the name and description fill
        // the dialog text.
        release.addProperty("version_code", 3);
        release.addProperty("version_name", "1.2.0");
        release.addProperty("description", "Faster sync.");
        release.addProperty("file", "app-1.2.0.apk");
        CloudServer.setAppRelease(release, apk);
        // The offer is checked only after a fresh start from the launcher, which is when the main
        // screen asks the cloud.
        main.finish();
        main = SignedIn.open(SignedIn.start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text uses full-width colons, matching the strings the dialog shows.
        assertEquals("Current version：1.1.0\nLatest version：1.2.0\nWhat's new:\nFaster sync.",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming starts a service, not a screen; its path is the cloud's URL plus "/files/"
        // and the release's file name.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(CloudServer.url() + "/files/app-1.2.0.apk", download.getStringExtra(DownloadService.DOWNLOAD_PATH));
        // Robolectric does not run a started service by itself, so the service is built here and
        // given one start command with id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        AppRun.runFor(3000);

        File[] saved = new File(AppConstant.FileStorage.FILE_ROOT + "/apk").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        // the package is not this app signed as this app: it is not installed
        assertEquals(main.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // Every queued started screen is drained, and none may carry the package archive type, so
        // no install was requested.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), "application/vnd.android.package-archive".equals(started.getType()));
        }
    }
}
