package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.util.DZSet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A signed-in user with a bound band on the Manager tab, as the settings tests start from: a guest
 * account on the cloud stand-in with a profile, its token stored as the login screen stores it,
 * a band bound as the scan screen binds it, then the app launched so that its own start code loads
 * and saves the user and opens the main screen. Also reads the frames SendBleCmd hands to the BLE
 * layer (it logs each one before passing it on).
 */
final class SettingRun {

    static final String MAC = "C0:11:22:33:44:55";
    static final String BAND = "Band N1";
    private static final String SENDING = "正在发送:";

    private SettingRun() {
    }

    /** Signs a new guest in with a profile named nickname and returns the Manager tab's screen. */
    static MainActivity managerTab(String nickname) throws Exception {
        AppRun.startCloud();
        String token = APIReq.getInstance().loginThird(UUID.randomUUID().toString(), "guest").execute()
                .body().getData().getAccess_token();
        APIReq.getInstance().updateUser(token, nickname, "", "1990-05-06", "", "", 172, 65f, 1, "", "")
                .execute();
        DZSet.setValue("access_token", token);
        MyApp.get().getConfigShare().setBleInfo(BAND, MAC, 1001);
        Activity screen = AppRun.launch();
        for (int t = 0; t < 6000 && !(screen instanceof MainActivity); t += 500) {
            AppRun.runFor(500);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    screen = AppRun.open(next);
                }
            }
        }
        assertEquals(MainActivity.class, screen.getClass());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        AppRun.runFor(300);
        return (MainActivity) screen;
    }

    /** Clicks the view and opens the screen the click started. */
    static Activity open(Activity screen, int id) throws ClassNotFoundException {
        screen.findViewById(id).performClick();
        return next();
    }

    /**
     * Opens the next screen of this app that was started (system screens are passed over) and
     * lets it draw.
     */
    static Activity next() throws ClassNotFoundException {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        Activity screen = AppRun.open(intent);
        AppRun.runFor(200);
        return screen;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnTo(Activity caller, Activity finished) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRun.runFor(200);
    }

    /** Clicks the confirm text of the dialog shown last. */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_determine_text).performClick();
        AppRun.runFor(100);
    }

    /**
     * Turns a picker wheel by rows items (a drag upwards moves to the following items), as a
     * finger does, and lets it settle. The wheel shows five rows.
     */
    static void turn(View wheel, int rows) {
        float middle = wheel.getHeight() / 2f;
        float to = middle - rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, middle, 0));
        for (int i = 1; i <= 10; i++) {
            float y = middle + (to - middle) * i / 10;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, to, 0));
        AppRun.runFor(400);
    }

    /** The frames handed to the BLE layer so far, as hex ("05 02 06 ..."), then forgets them. */
    static List<String> frames() {
        List<String> frames = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DZLog")) {
            if (item.msg.startsWith(SENDING)) {
                frames.add(item.msg.substring(SENDING.length()));
            }
        }
        ShadowLog.clear();
        return frames;
    }
}
