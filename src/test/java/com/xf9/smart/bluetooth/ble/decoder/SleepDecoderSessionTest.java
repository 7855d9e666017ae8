package com.xf9.smart.bluetooth.ble.decoder;

import static org.junit.Assert.assertEquals;

import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.SleepNetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A sync's sleep goes to the cloud once, for the user who synced it. */
@RunWith(RobolectricTestRunner.class)
public class SleepDecoderSessionTest {

    @Test
    public void theLastNightOfOneSyncIsNotSentAgainWithTheNext() throws Exception {
        SignedIn.boot(SignedIn.account("Ann", 8000));
        SignedIn.syncSleep(at(-1, 23, 0), at(0, 6, 0), new int[]{1, 420});

        // another user signs in on the phone and syncs a nap of the same day
        String token = SignedIn.account("Bob", 8000);
        SignedIn.boot(token);
        SignedIn.syncSleep(at(0, 13, 0), at(0, 14, 0), new int[]{0, 60});
        SleepNetBean.DataBean day = APIReq.getInstance().sleepDownLoad(token, SignedIn.day(0)).execute()
                .body().getData().get(0);
        assertEquals("deep 0 light 60", "deep " + day.getDeep() + " light " + day.getLight());
    }

    private static Calendar at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }
}
