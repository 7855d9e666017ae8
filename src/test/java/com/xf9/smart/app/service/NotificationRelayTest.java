package com.xf9.smart.app.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TabLayout;

import com.xf9.smart.AppRun;
import com.xf9.smart.BandUser;
import com.xf9.smart.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Other apps' notifications, as the system hands them to the app's notification listener, relayed
 * to the band.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRelayTest {

    private BandUser user;
    private NotificationService listener;

    @After
    public void tearDown() {
        user.end();
    }

    @Test
    public void aWeChatMessageReachesTheBandWithItsSenderAndText() throws Exception {
        started();
        post("com.tencent.mm", "Bob: See you at 8");
        assertEquals("Bob\uFFFF See you at 8", user.notice(3));
        post("com.facebook.katana", "Ada: the ferry is late");
        BandUser.await(() -> user.band.written(4, 3).stream().filter(f -> f[3] == (byte) 0xFF).count() == 2, 5000);
        assertEquals("Facebook\uFFFFAda: the ferry is late", user.notice(3));
    }

    @Test
    public void onlyTheAppsSwitchedOnInMessagePushAreRelayed() throws Exception {
        Activity main = started();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRun.runFor(300);
        main.findViewById(R.id.manager_03).performClick();
        Activity push = AppRun.open(shadowOf(main).getNextStartedActivity());
        push.findViewById(R.id.menu_msg_wechat).findViewById(R.id.item_switchButton).performClick();
        push.finish();

        post("com.tencent.mm", "Bob: See you at 8");
        post("com.example.chat", "Eve: hello");
        post("com.tencent.mobileqq", "Tom: On my way");
        assertEquals("Tom\uFFFF On my way", user.notice(3));
        assertEquals(1, user.band.written(4, 3).stream().filter(f -> f[3] == (byte) 0xFF).count());
    }

    /** Starts the app with a band bound; returns the main screen once the band is synced. */
    private Activity started() throws Exception {
        user = new BandUser().bind();
        Activity main = user.start(5000);
        BandUser.await(() -> user.band.written(2, 5).size() == 5, 15000);
        // the user has allowed the app to read notifications: the system binds its listener
        listener = Robolectric.buildService(NotificationService.class).create().get();
        return main;
    }

    /** A notification of another app, as the system posts it to the bound listener. */
    private void post(String app, String ticker) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        listener.onNotificationPosted(new StatusBarNotification(app, app, 1, null, 10123, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        AppRun.runFor(200);
    }
}
