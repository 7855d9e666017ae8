package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.util.ThemeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Theme colour (Manager tab > theme). */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private Activity theme;

    @Test
    public void aChosenColourRebuildsTheScreensInIt() throws Exception {
        theme = SettingRun.open(SettingRun.managerTab("ned"), R.id.manager_06);
        ViewGroup tiles = theme.findViewById(R.id.gridView);

        tiles.getChildAt(5).findViewById(R.id.vColor).performClick();

        theme = SettingRun.next();
        assertEquals(ThemeActivity.class, theme.getClass());
        // beneath it, the task starts again at the main screen
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(-78039, ThemeUtil.getAccentColor());
        assertEquals(-78039, theme.getWindow().getStatusBarColor());
    }

    /** The colour outlives the test's app (it is kept in a static field): back to the default. */
    @After
    public void defaultColour() {
        if (theme != null) {
            ThemeUtil.resetTheme(theme, 3);
        }
    }
}
