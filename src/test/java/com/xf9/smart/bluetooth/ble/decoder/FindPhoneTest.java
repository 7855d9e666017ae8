/*
 * Tests the phone's response when the band asks to find it. A bound BandUser is started and waited
 * on until the app has written five frames of group 2, code 5. Then the band sends find-phone
 * requests, and each one is given time to be handled. The test checks notification 1454, the wake
 * lock and the confirmation dialog. A second request while the dialog is showing must not open
 * another dialog. Confirming cancels the notification, so the next request opens a new dialog. The
 * user is ended in the finally block, even when an assertion fails.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The band looks for the phone: the phone rings, lights up and asks the user to confirm. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {

    @Test
    public void theBandsRequestRaisesTheAlertUntilTheUserConfirmsIt() throws Exception {
        BandUser user = new BandUser().bind();
        try {
            user.start(5000);
            // The find-phone requests are only sent once the app has written five frames of group
            // 2, code 5.
            BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
            NotificationManager notifications = (NotificationManager) MyApp.get().getSystemService(Context.NOTIFICATION_SERVICE);

            user.band.findPhone();
            AppRun.runFor(500);
            Notification alert = shadowOf(notifications).getNotification(1454);
            assertEquals("Find phone", shadowOf(alert).getContentTitle());
            // FLAG_INSISTENT makes the notification's sound repeat until the notification is
            // cancelled.
            assertTrue((alert.flags & Notification.FLAG_INSISTENT) != 0);
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Your band is looking for this phone", shadowOf(dialog).getMessage().toString());

            // asked again while the dialog is up: the alert sounds again, no second dialog
            user.band.findPhone();
            AppRun.runFor(500);
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.runFor(200);
            // Confirming the dialog cancels notification 1454.
            assertNull(shadowOf(notifications).getNotification(1454));
            user.band.findPhone();
            AppRun.runFor(500);
            // After confirming, a new request opens a new dialog, and that dialog is showing.
            assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            user.end();
        }
    }
}
