/*
 * Opens the guide directly and walks its six pages: nickname and gender, birth date, units and
 * clock, height ruler, weight ruler, and step target. Each page is moved on with next(), which
 * clicks and then lets 200 ms of app time pass. The rulers only report their value when drawn, so
 * draw() follows every drag and each page change before a ruler is read. At the end it checks the
 * scan screen that opens and the profile, units and targets saved on the phone.
 */
package com.xf9.smart.app.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.app.view.widget.PickerView;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.NavigateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The six-page guide (NavigateManager.startToGuide; nothing in the app calls it, so it is opened
 * with the intent that method builds).
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserInfoTest {

    /**
     * Opened fresh before each test by open().
     */
    private Activity guide;

    @Before
    public void open() throws Exception {
        AppRun.startCloud();
        NavigateManager.startToGuide(RuntimeEnvironment.getApplication());
        // startToGuide only records the started intent under Robolectric, so the test takes it
        // back and opens it itself.
        guide = AppRun.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void next() {
        guide.findViewById(R.id.next).performClick();
        AppRun.runFor(200);
    }

    /** Draws the screen as the phone does; the rulers report their value when drawn. */
    private void draw() {
        View screen = guide.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags the ruler slowly by dx, dy pixels and lets it settle. */
    private void drag(int id, float dx, float dy) {
        View ruler = guide.findViewById(id);
        // The down, ten moves 100 ms apart, each a tenth of the way further, and the up at 1500 ms
        // all share this down time.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 100 + dy * i / 10, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        // 600 ms lets the ruler settle; the draw that follows has it report its settled value.
        AppRun.runFor(600);
        draw();
    }

    private String text(int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    /**
     * Picks a wheel's entry by its text.
     */
    private void wheel(int id, String value) {
        ((PickerView) guide.findViewById(id)).setSelected(value);
    }

    @Test
    public void theSixPagesSaveTheProfileAndTargetsOnThePhoneThenTheScanScreen() throws Exception {
        ((TextView) guide.findViewById(R.id.nickName)).setText("Zoe");
        // Female is saved as gender 2.
        guide.findViewById(R.id.cbx_female).performClick();
        next();
        wheel(R.id.year_pv, "1988");
        wheel(R.id.month_pv, "07");
        wheel(R.id.day_pv, "21");
        next();
        // Inch and 12-hour are saved as unit 1 and time format 1.
        guide.findViewById(R.id.inch).performClick();
        guide.findViewById(R.id.hour12).performClick();
        next();
        draw();
        // 45 pixels a tick on both rulers
        assertEquals("5'9''ft", text(R.id.height_tv));
        // Eight ticks upward move the height from 5'9'' to 5'10'', so each tick is an eighth of an
        // inch.
        drag(R.id.inchRulerView, 0, -8 * 45);
        assertEquals("5'10''ft", text(R.id.height_tv));
        next();
        draw();
        assertEquals("50lb", text(R.id.weight_tv));
        // Ten ticks to the left move the weight from 50 to 60 lb, one pound a tick; it is saved as
        // 1060.
        drag(R.id.rulerView, -10 * 45, 0);
        assertEquals("60lb", text(R.id.weight_tv));
        next();
        // These three wheels give the daily step target of 12000 checked below.
        wheel(R.id.pickerViewTenMillion, "0");
        wheel(R.id.pickerViewMillion, "1");
        wheel(R.id.pickerViewThousands, "2");
        BluetoothAdapter.getDefaultAdapter().enable();
        next();
        // The last next starts the scan screen; following for 500 ms opens it.
        assertEquals(ScanBLEActivity.class, AppRun.follow(guide, 500).getClass());

        UserInfo saved = MyApp.get().getUserInfo();
        assertEquals("Zoe", saved.getNickName());
        assertEquals(2, saved.getGender());
        // The picked "07" is saved as 7, with no leading zero.
        assertEquals("1988-7-21", saved.getBirthYear() + "-" + saved.getBirthMonth() + "-" + saved.getBirthDay());
        // eighths of an inch, and pounds plus 1000, as the guide stores them
        assertEquals(563f, saved.getHeight(), 0f);
        assertEquals(1060f, saved.getWeight(), 0f);
        assertEquals(1, MyApp.get().getConfigShare().getAppUnit());
        assertEquals(1, MyApp.get().getConfigShare().getAppTime());
        assertEquals(12000, MyApp.get().getHealthShare().getDaySportTarget());
        assertEquals(480, MyApp.get().getHealthShare().getDaySleepTarget());
    }

    @Test
    public void nextStaysOffUntilTheNicknameHasThreeLetters() throws Exception {
        View next = guide.findViewById(R.id.next);
        // Next stays off until the nickname has three characters: it is off with none and with
        // two, and on with three.
        assertFalse(next.isEnabled());
        ((TextView) guide.findViewById(R.id.nickName)).setText("Jo");
        assertFalse(next.isEnabled());
        ((TextView) guide.findViewById(R.id.nickName)).setText("Joe");
        assertTrue(next.isEnabled());
    }
}
