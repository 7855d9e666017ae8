/*
 * Covers the notification settings screen reached from the manager tab. The switches are read back
 * through NoticeShare, through the frames sent to the band and from a reopened screen. The app
 * list must show only the user apps installed in the shadow package manager and must let them be
 * ticked.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sevenheaven.iosswitch.ShSwitchView;
import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.util.share.NoticeShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Message push (Manager tab > notifications): the switches, what they store and send, and the app list. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    @Test
    public void switchesAreStoredForTheNoticeFilterSentToTheBandAndShownAgain() throws Exception {
        MainActivity main = SettingRun.managerTab("gus");
        Activity push = SettingRun.open(main, R.id.manager_03);
        // Discards earlier frames so only the three clicks count.
        SettingRun.frames();

        switchOf(push, R.id.menu_phone).performClick();
        switchOf(push, R.id.menu_msg_qq).performClick();
        switchOf(push, R.id.menu_anti_lost).performClick();

        NoticeShare notices = new NoticeShare(push);
        assertFalse(notices.getCallState());
        assertFalse(notices.getQQState());
        // The WeChat switch is not touched and keeps its stored on state.
        assertTrue(notices.getWeChatState());
        // low battery, screen, anti-lost, auto check
        assertEquals("[05 02 0A 01 01 01 01]", SettingRun.frames().toString());
        push.finish();
        Activity again = SettingRun.open(main, R.id.manager_03);
        assertFalse(((ShSwitchView) switchOf(again, R.id.menu_phone)).isOn());
        assertFalse(((ShSwitchView) switchOf(again, R.id.menu_msg_qq)).isOn());
        assertTrue(((ShSwitchView) switchOf(again, R.id.menu_anti_lost)).isOn());
        assertTrue(((ShSwitchView) switchOf(again, R.id.menu_msg_wechat)).isOn());
    }

    @Test
    public void theAppListShowsTheInstalledUserAppsToTick() throws Exception {
        install("com.example.chat", "Chat", 0);
        // An app carrying FLAG_SYSTEM must be left off the list.
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        Activity push = SettingRun.open(SettingRun.managerTab("hal"), R.id.manager_03);

        Activity apps = SettingRun.open(push, R.id.btn_manager_app);
        AppRun.runFor(500);
        List<String> shown = AppRun.texts(apps);
        assertTrue(shown.toString(), shown.contains("Chat"));
        assertFalse(shown.toString(), shown.contains("Clock"));
        ListView list = apps.findViewById(R.id.appList);
        CheckBox tick = null;
        // Finds the Chat row by its label; if no row matches, tick stays null and the click below
        // fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Chat".equals(((TextView) row.findViewById(R.id.item_text)).getText().toString())) {
                tick = row.findViewById(R.id.checkbox);
            }
        }
        tick.performClick();
        assertTrue(tick.isChecked());
    }

    private static View switchOf(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.item_switchButton);
    }

    private static void install(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Installs the package through Robolectric's shadow package manager, which the list screen
        // then queries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
