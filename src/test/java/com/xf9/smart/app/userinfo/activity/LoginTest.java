package com.xf9.smart.app.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in on the login screen the start leads to: by account and password, as a guest, through
 * a sign-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity login;

    @Before
    public void toTheLoginScreen() throws Exception {
        AppRun.startCloud();
        login = AppRun.follow(AppRun.launch(), 3000);
        assertEquals(AppLoginResgiterActivity.class, login.getClass());
    }

    /**
     * Fills both fields, presses sign-in and returns the screen the app is on afterwards, which is
     * the login screen itself when a login is refused.
     */
    private Activity logIn(String account, String password) throws Exception {
        ((TextView) login.findViewById(R.id.email)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return AppRun.follow(login, 2000);
    }

    /** The nickname the cloud holds for the token the app stored. */
    private static String nicknameOfStoredToken() throws Exception {
        // The nickname comes from the cloud's record for the stored token, not from the app's own
        // copy.
        return APIReq.getInstance().queryUser(DZSet.getValue("access_token", "")).execute().body().getData().getNickname();
    }

    @Test
    public void aKnownUserLogsInByEmailAndHisProfileIsLoadedThenTheScanScreen() throws Exception {
        Accounts.email("kim@example.com", "secret1", "Kim");
        // Switched on so that a login with a complete profile goes on to the scan screen.
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity screen = logIn("kim@example.com", "secret1");
        assertEquals(ScanBLEActivity.class, screen.getClass());
        assertEquals("Kim", nicknameOfStoredToken());
        assertEquals("Kim", MyApp.get().getUserInfo().getNickName());
        // 170 is the height Accounts.email saves along with the nickname.
        assertEquals(170f, MyApp.get().getUserInfo().getHeight(), 0f);
    }

    @Test
    public void aNewUserLogsInByPhoneAndIsAskedForTheFirstProfile() throws Exception {
        Accounts.phone("13800138001", "secret2");
        Activity screen = logIn("13800138001", "secret2");
        assertEquals(UserInfoActivity.class, screen.getClass());
        // Phone accounts are made without a profile, so the cloud's nickname is empty.
        assertEquals("", nicknameOfStoredToken());
    }

    @Test
    public void aWrongPasswordAnUnknownAccountOrAnEmptyFieldKeepTheLoginScreenWithTheReason() throws Exception {
        Accounts.email("lee@example.com", "secret1", "Lee");
        // Each row: account, password, the toast expected.
        String[][] cases = {
                {"lee@example.com", "secret9", login.getString(R.string.error_password_error)},
                {"nobody@example.com", "secret1", login.getString(R.string.error_user_not_exists)},
                {"lee@example.com", "", "Please check what you entered"},
        };
        for (String[] c : cases) {
            assertEquals(login, logIn(c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // No refused login stores a token; "" is the value read when none is kept.
            assertEquals("", DZSet.getValue("access_token", ""));
        }
    }

    @Test
    public void aGuestGetsAnAccountOfThisPhoneAndIsAskedForTheFirstProfile() throws Exception {
        login.findViewById(R.id.header_guest_login).performClick();
        Activity screen = AppRun.follow(login, 2000);
        assertEquals(UserInfoActivity.class, screen.getClass());
        assertEquals("", nicknameOfStoredToken());
        // The cloud's log shows an open login made for a guest account.
        assertTrue(Accounts.log().contains("open open:guest:"));
    }

    @Test
    public void eachPlatformButtonSignsInThroughItsPlatformAndTheCloud() throws Exception {
        int[] buttons = {R.id.ivFacebook, R.id.ivQQ, R.id.ivWechat, R.id.ivTwitter};
        String[] accounts = {"facebook:Facebook_", "qq:QQ_", "weixin:Wechat_", "twitter:Twitter_"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared before each button, so the token read after the click can only be the one
            // this platform's login stored.
            DZSet.setValue("access_token", "");
            login.findViewById(buttons[i]).performClick();
            AppRun.runFor(1000);
            // Only the start of the profile screen is checked, from the application's queue,
            // without opening it.
            assertEquals(UserInfoActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", nicknameOfStoredToken());
            assertTrue(Accounts.log().contains("open open:" + accounts[i]));
        }
    }
}
