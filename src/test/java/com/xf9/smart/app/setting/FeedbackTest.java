/*
 * Posts feedback from settings and checks it in the cloud's log file. Filled content must arrive
 * joined to the band name and the phone model by newlines, then give a toast and close the screen.
 * Empty content must show the field's hint as a toast, leave the log the same size and keep the
 * screen open.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.stub.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** Feedback (settings > feedback), posted to /support/feedback2. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackReachesTheCloudWithTheBandAndPhone() throws Exception {
        Activity config = SettingRun.open(SettingRun.managerTab("lea"), R.id.manager_05);
        Activity feedback = SettingRun.open(config, R.id.menu_feedback);

        ((TextView) feedback.findViewById(R.id.etContent)).setText("Steps look low");
        feedback.findViewById(R.id.commit).performClick();
        AppRun.runFor(1000);

        String log = new String(Files.readAllBytes(CloudServer.logFile()), "UTF-8");
        // The doubled backslash puts a literal backslash-n in the expected text, which is how a
        // newline is escaped in the logged JSON.
        assertTrue(log, log.contains("\"content\":\"" + SettingRun.BAND + "\\n" + android.os.Build.MODEL + "\\nSteps look low\""));
        assertEquals(feedback.getString(R.string.tips_fb), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        Activity config = SettingRun.open(SettingRun.managerTab("max"), R.id.manager_05);
        Activity feedback = SettingRun.open(config, R.id.menu_feedback);
        TextView content = feedback.findViewById(R.id.etContent);
        // The log size is taken before the tap, so any byte appended by a send would show up.
        long before = Files.size(CloudServer.logFile());

        feedback.findViewById(R.id.commit).performClick();
        AppRun.runFor(500);
        assertEquals(content.getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Files.size(CloudServer.logFile()));
        assertFalse(feedback.isFinishing());
    }
}
