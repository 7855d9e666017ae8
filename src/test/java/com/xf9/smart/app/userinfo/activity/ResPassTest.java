/*
 * Tests the screen that sets a phone number's password. It opens the screen directly from the
 * application, with the number already stored in preferences, then sends the password typed twice
 * and checks the screen reached, the toast and the cloud. Success is checked through a direct
 * cloud login using the MD5 of the password. A refusal is checked through the toast, the cloud's
 * request log and a failed login.
 */
package com.xf9.smart.app.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.MD5Utils;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the password of a phone number (ResPassActivity, NavigateManager.startToPhonePass;
 * nothing in the app calls it nor stores the number it reads, so both are done here).
 */
@RunWith(RobolectricTestRunner.class)
public class ResPassTest {

    /**
     * The application context serves both for the preferences the screen reads and for starting
     * the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;

    /** Opens the screen with the number stored as a phone register before it would. */
    private void open(String phone) throws Exception {
        AppRun.startCloud();
        SharedPreferencesUtils.setParam(app, "account_phone", phone);
        // The screen is started from the application, so its intent is taken as the shadow's next
        // started activity and opened through AppRun.open.
        NavigateManager.startToPhonePass(app);
        screen = AppRun.open(shadowOf(app).getNextStartedActivity());
    }

    private Activity send(String password, String again) throws Exception {
        ((TextView) screen.findViewById(R.id.repass01)).setText(password);
        ((TextView) screen.findViewById(R.id.repass02)).setText(again);
        // On this screen the header's right-hand text is the send control.
        screen.findViewById(R.id.header_risget_text).performClick();
        return AppRun.follow(screen, 1500);
    }

    /** The cloud's answer data to a login with the number and password (null when refused). */
    private static Object login(String phone, String password) throws Exception {
        return APIReq.getInstance().loginPhone("86", phone, MD5Utils.md5(password)).execute().body().getData();
    }

    @Test
    public void thePasswordTypedTwiceRegistersTheNumberAndOpensTheFirstProfile() throws Exception {
        open("13600136000");
        assertEquals(UserInfoActivity.class, send("secret1", "secret1").getClass());
        String token = DZSet.getValue("access_token", "");
        // An empty nickname on the new account's profile shows that the number was registered and
        // signed in, but has no profile yet.
        assertEquals("", APIReq.getInstance().queryUser(token).execute().body().getData().getNickname());
        assertNotNull(login("13600136000", "secret1"));
    }

    @Test
    public void unequalPasswordsOrANumberAlreadyRegisteredAreRefusedWithTheReason() throws Exception {
        open("13600136001");
        assertEquals(screen, send("secret1", "secret2"));
        assertEquals(screen.getString(R.string.error_info), ShadowToast.getTextOfLatestToast());
        // Unequal passwords are refused before any request is made to /api/gfuserinfo.
        assertFalse(Accounts.log().contains("/api/gfuserinfo"));

        // Registering the number straight in the cloud makes the next send a duplicate; the toast
        // shows the cloud's own message, and secret3 is never stored.
        Accounts.phone("13600136001", "secret1");
        assertEquals(screen, send("secret3", "secret3"));
        assertEquals("phone already registered", ShadowToast.getTextOfLatestToast());
        assertNull(login("13600136001", "secret3"));
    }
}
