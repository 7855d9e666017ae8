package com.xf9.smart.app.userinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering and resetting the password with a code, from the login screen's register and
 * forgot-password choices (phone number choices show in Chinese only).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

    /**
     * The screen reached in setUp: choose clicks on it, follow starts from it, and the reset test
     * types the new credentials into it.
     */
    private Activity login;

    @Before
    public void toTheLoginScreen() throws Exception {
        // The cloud is started before the launch, so it is already running for the app's requests
        // and for the tests' own APIReq calls.
        AppRun.startCloud();
        login = AppRun.follow(AppRun.launch(), 3000);
    }

    /** Taps the register or forgot-password text, then the phone or e-mail choice it shows. */
    private Activity choose(int link, int choice) throws Exception {
        login.findViewById(link).performClick();
        // The choices live in a popup window rather than in the activity, so the button is looked
        // up in the content view of the latest popup the application shadow recorded.
        View button = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice);
        // A hidden choice fails here instead of taking a click that does nothing.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The follow starts from login, which owns the popup; the result is the form the chosen
        // button opened.
        return AppRun.follow(login, 500);
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass of it, or a
     * ClassCastException is thrown.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code for the account, then sends the code with the password typed twice. */
    private static Activity submit(Activity form, String account, String key, String password) throws Exception {
        // The account is typed before the code button is clicked, and the wait lets the code
        // request finish before the issued code is read by its key.
        type(form, R.id.rpass_phone, account);
        form.findViewById(R.id.rpass_btn_code).performClick();
        AppRun.runFor(1000);
        type(form, R.id.rpass_code, Accounts.code(key));
        type(form, R.id.rpass_passwords, password);
        type(form, R.id.rpass_repasswords, password);
        form.findViewById(R.id.btn_rpass).performClick();
        // The result is the screen reached after the submit: a new activity after a registration,
        // or the form itself after a reset.
        return AppRun.follow(form, 1500);
    }

    private static String nicknameOfStoredToken() throws Exception {
        // Reads the token saved under "access_token" (empty when none was saved) and asks the
        // cloud for that user; the call chain throws if the answer has no body or no data.
        return APIReq.getInstance().queryUser(DZSet.getValue("access_token", "")).execute().body().getData().getNickname();
    }

    @Test
    public void registeringAnEmailWithItsCodeSignsInAndAsksForTheFirstProfile() throws Exception {
        Activity form = choose(R.id.header_risget_text, R.id.reg_email);
        // The e-mail test runs in the default locale, where the phone choice in the same popup is
        // GONE.
        assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reg_phone).getVisibility());
        assertEquals(login.getString(R.string.email_register), ((TextView) form.findViewById(R.id.header_text)).getText().toString());
        // Reaching UserInfoActivity with an empty nickname shows that a new account was signed in
        // before any profile was filled in.
        assertEquals(UserInfoActivity.class, submit(form, "ann@example.com", "email:ann@example.com", "secret1").getClass());
        assertEquals("", nicknameOfStoredToken());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registeringAPhoneWithItsCodeSignsInAndAsksForTheFirstProfile() throws Exception {
        Activity form = choose(R.id.header_risget_text, R.id.reg_phone);
        assertEquals(UserInfoActivity.class, submit(form, "19900199000", "phone:86-19900199000", "secret1").getClass());
        assertEquals("", nicknameOfStoredToken());
    }

    @Test
    public void resettingByEmailReturnsToLoginWhereTheNewPasswordWorks() throws Exception {
        Accounts.email("bo@example.com", "secret1", "Bo");
        Activity form = choose(R.id.tx_forget_pass, R.id.reg_email);
        // A successful reset follows back to the form itself, which is finishing, so the test
        // returns to the login screen.
        assertEquals(form, submit(form, "bo@example.com", "email:bo@example.com", "newpass1"));
        assertTrue(form.isFinishing());
        assertEquals(login.getString(R.string.tips_reset_psw_success), ShadowToast.getTextOfLatestToast());
        // Bluetooth is switched on before the sign-in; with it on, the test expects
        // ScanBLEActivity to come next.
        BluetoothAdapter.getDefaultAdapter().enable();
        type(login, R.id.email, "bo@example.com");
        type(login, R.id.password, "newpass1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(ScanBLEActivity.class, AppRun.follow(login, 2000).getClass());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void resettingByPhoneChangesThePasswordTheCloudChecks() throws Exception {
        Accounts.phone("13700137000", "secret1");
        Activity form = choose(R.id.tx_forget_pass, R.id.reg_phone);
        submit(form, "13700137000", "phone:86-13700137000", "newpass1");
        assertTrue(form.isFinishing());
        // Non-null data from a direct phone login with the MD5 of the new password shows that the
        // cloud accepted the new password.
        assertNotNull(APIReq.getInstance().loginPhone("86", "13700137000", MD5Utils.md5("newpass1")).execute().body().getData());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void badInputIsRefusedWithItsReasonAndMakesNoAccount() throws Exception {
        // The address is already registered, so asking for a code for it must give the
        // error_email_registered toast.
        Accounts.email("cy@example.com", "secret1", "Cy");
        Activity form = choose(R.id.header_risget_text, R.id.reg_email);
        type(form, R.id.rpass_phone, "cy@example.com");
        form.findViewById(R.id.rpass_btn_code).performClick();
        AppRun.runFor(1000);
        assertEquals(login.getString(R.string.error_email_registered), ShadowToast.getTextOfLatestToast());

        type(form, R.id.rpass_phone, "dee@example.com");
        form.findViewById(R.id.rpass_btn_code).performClick();
        AppRun.runFor(1000);
        // The wrong code always differs from the issued one: if the cloud issued "000000",
        // "111111" is used; otherwise "000000" is.
        String wrong = "000000".equals(Accounts.code("email:dee@example.com")) ? "111111" : "000000";
        // Each row gives the account, code, password, repeated password and expected toast. The
        // first row also has a wrong code, yet expects num_code_email, so the address is checked
        // before the code. The second row leaves the code empty. The third row has a
        // five-character password. The fourth has passwords that differ. Only the last row is well
        // formed, so its refusal, error_captcha_wrong, comes from the code itself.
        Object[][] cases = {
                {"dee.example.com", wrong, "secret1", "secret1", R.string.num_code_email},
                {"dee@example.com", "", "secret1", "secret1", R.string.tips_input_auth_code},
                {"dee@example.com", wrong, "abc12", "abc12", R.string.tips_input_psw},
                {"dee@example.com", wrong, "secret1", "secret2", R.string.tips_input_psw2},
                {"dee@example.com", wrong, "secret1", "secret1", R.string.error_captcha_wrong},
        };
        for (Object[] c : cases) {
            type(form, R.id.rpass_phone, (String) c[0]);
            type(form, R.id.rpass_code, (String) c[1]);
            type(form, R.id.rpass_passwords, (String) c[2]);
            type(form, R.id.rpass_repasswords, (String) c[3]);
            form.findViewById(R.id.btn_rpass).performClick();
            // Every refused submit leaves the form open.
            assertEquals(form, AppRun.follow(form, 1000));
            assertEquals(login.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
        }
        // After all the refusals, no token is stored and the cloud's log holds no signup for the
        // new address.
        assertEquals("", DZSet.getValue("access_token", ""));
        assertFalse(Accounts.log().contains("signup email:dee@example.com"));

        Activity phoneForm = choose(R.id.header_risget_text, R.id.reg_phone);
        type(phoneForm, R.id.rpass_phone, "12345678901");
        phoneForm.findViewById(R.id.rpass_btn_code).performClick();
        // The toast is checked without running the app on, so the bad phone number is refused
        // within the click itself.
        assertEquals(login.getString(R.string.num_code_phone), ShadowToast.getTextOfLatestToast());
    }
}
