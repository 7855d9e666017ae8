/*
 * Checks on a profile form opened from the main screen that saving refuses a blank nickname and a
 * 17-character one with a toast each, stays open and leaves the cloud's nickname unchanged, and
 * that with the app unit set to 1 height and weight come up in feet and pounds.
 */
package com.xf9.smart.app.setting;

import static com.xf9.smart.app.main_tabs.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.NavigateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The profile form's rules: the nickname it accepts, and the units it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UserInfoEditTest {

    @Test
    public void aBlankOrOverlongNicknameIsRefusedAndImperialUnitsShowFeetAndPounds() throws Exception {
        String token = SignedIn.account("Ann", 8000);
        Activity main = SignedIn.open(SignedIn.boot(token));
        // Set before the form is built, so its first layout already uses the imperial units.
        MyApp.get().getConfigShare().setAppUnit(1);
        NavigateManager.startToInfoEdit(main);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserInfoEditActivity form = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        assertEquals("5'7'' ft 143.00 lb", text(form, R.id.height_et) + " " + text(form, R.id.right_unit)
                + " " + text(form, R.id.weight_et) + " " + text(form, R.id.right_weight_unit));

        EditText name = form.findViewById(R.id.nick_name_et);
        // Spaces alone count as a blank nickname.
        name.setText("   ");
        form.findViewById(R.id.header_right_btn).performClick();
        AppRun.runFor(1000);
        assertEquals(form.getString(R.string.nickNameCannotBeNull), ShadowToast.getTextOfLatestToast());

        // Annabelle-Louise1 has 17 characters: 9, a hyphen, 6 and 1.
        name.setText("Annabelle-Louise1");
        form.findViewById(R.id.header_right_btn).performClick();
        AppRun.runFor(1000);
        assertEquals(form.getString(R.string.text_inputname), ShadowToast.getTextOfLatestToast());

        assertFalse(form.isFinishing());
        // Neither refused save reached the cloud, which still holds the nickname the account was
        // made with.
        assertEquals("Ann", APIReq.getInstance().queryUser(token).execute().body().getData().getNickname());
    }
}
