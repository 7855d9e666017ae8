/*
 * Writes values into UserShare, ConfigShare and RealSportCache and reads them back, checking what
 * each store keeps and what its clearing methods reset.
 */
package com.xf9.smart.util.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.xf9.smart.db.bean.UserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference stores, written and read back. */
@RunWith(RobolectricTestRunner.class)
public class SharesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userShareKeepsTheCurrentUser() {
        UserShare share = new UserShare(context);
        // Nothing is saved yet, so a fresh store gives null.
        assertNull(share.getUserInfo());
        UserInfo user = new UserInfo();
        user.setId(7L);
        user.setNickName("ann");
        user.setToken("t0k");
        share.saveUserInfo(user);

        // A second UserShare reads the saved user, so the values must come from storage rather
        // than the first object.
        UserInfo read = new UserShare(context).getUserInfo();
        assertEquals(7L, (long) read.getId());
        assertEquals("ann", read.getNickName());
        assertEquals("t0k", read.getToken());
    }

    @Test
    public void configShareForgetsTheBandButKeepsItsManufacturer() {
        ConfigShare share = new ConfigShare(context);
        share.setBleInfo("Band", "AA:BB:CC:DD:EE:FF", 70000);
        assertEquals("AA:BB:CC:DD:EE:FF", share.getBleMac());
        // The manufacturer comes back as a short: 70000 wraps to 70000 - 65536 = 4464, the same as
        // (short) 70000.
        assertEquals((short) 70000, share.getBleManufacturer());
        // removeBLE blanks the name and MAC to empty strings but keeps the manufacturer.
        share.removeBLE();
        assertEquals("", share.getBleMac());
        assertEquals("", share.getBleName());
        assertEquals((short) 70000, share.getBleManufacturer());
    }

    @Test
    public void realSportCacheCleansToFortyEightEmptySlots() throws Exception {
        RealSportCache cache = new RealSportCache(context);
        cache.setStepCount(1200);
        cache.setStepArray("[1,2]");
        cache.clean();
        assertEquals(0, cache.getStepCount());
        // clean resets the count to 0 and replaces "[1,2]" with a JSON array of 48 entries.
        assertEquals(48, new JSONArray(cache.getStepArray()).length());
    }
}
