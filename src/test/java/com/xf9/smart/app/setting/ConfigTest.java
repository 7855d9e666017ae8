/*
 * Covers the app settings screen reached through SettingRun from the manager tab. Choosing the
 * right-hand option for unit, time and temperature must send a user-info frame carrying all three
 * and must still be chosen when the screen reopens. The update screen must show the cloud's latest
 * version and toast that it is current. Logging out must land on the login screen with the token
 * cleared. Each test signs in under its own user name.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.userinfo.activity.AppLoginResgiterActivity;
import com.xf9.smart.util.DZSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** App settings (Manager tab > settings): units, time format, temperature, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void unitTimeAndTemperatureChosenAreSentToTheBandAndStillChosenWhenTheScreenOpensAgain() throws Exception {
        MainActivity main = SettingRun.managerTab("ida");
        Activity config = SettingRun.open(main, R.id.manager_05);
        // Read once and thrown away, so the next call returns only the frames the three choices
        // send.
        SettingRun.frames();

        choose(config, R.id.menu_unit_type, R.id.rightBtn);
        choose(config, R.id.menu_time_type, R.id.rightBtn);
        choose(config, R.id.menu_temperature_type, R.id.rightBtn);

        List<String> frames = SettingRun.frames();
        // The last frame is read because it follows all three choices and must carry every one of
        // them.
        String[] last = frames.get(frames.size() - 1).split(" ");
        // user info frame: byte 8 time format (1 = 12 h), 9 unit (1 = imperial), 12 temperature (1 = F)
        assertEquals("05 02 02", last[0] + " " + last[1] + " " + last[2]);
        assertEquals("01", last[8]);
        assertEquals("01", last[9]);
        assertEquals("01", last[12]);
        config.finish();
        // A fresh instance of the screen must read the choices back from storage.
        Activity again = SettingRun.open(main, R.id.manager_05);
        assertTrue(chosen(again, R.id.menu_unit_type, R.id.rightBtn));
        assertTrue(chosen(again, R.id.menu_time_type, R.id.rightBtn));
        assertTrue(chosen(again, R.id.menu_temperature_type, R.id.rightBtn));
    }

    @Test
    public void checkForUpdateShowsTheCloudsLatestVersionAndThatThisIsIt() throws Exception {
        Activity config = SettingRun.open(SettingRun.managerTab("jon"), R.id.manager_05);
        Activity update = SettingRun.open(config, R.id.menu_update);
        AppRun.runFor(1000);
        assertTrue(AppRun.texts(update).toString(), AppRun.texts(update).contains("1.1.0"));

        update.findViewById(R.id.checkBtn).performClick();
        AppRun.runFor(1000);
        // A second check against the same cloud answers with the is_latest_version toast.
        assertEquals(update.getString(R.string.is_latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutEndsTheSessionOnTheLoginScreen() throws Exception {
        Activity config = SettingRun.open(SettingRun.managerTab("kim"), R.id.manager_05);
        config.findViewById(R.id.loginOut).performClick();

        assertEquals(AppLoginResgiterActivity.class, SettingRun.next().getClass());
        // After logging out the stored token reads as the empty default.
        assertEquals("", DZSet.getValue("access_token", ""));
    }

    private static void choose(Activity config, int row, int button) {
        config.findViewById(row).findViewById(button).performClick();
        // A short run lets the work posted by the click finish before the next click.
        AppRun.runFor(100);
    }

    private static boolean chosen(Activity config, int row, int button) {
        return ((RadioButton) config.findViewById(row).findViewById(button)).isChecked();
    }
}
