/*
 * Saves, finds, updates and deletes a user through UserInfoModelImpl over a DaoMaster session on
 * users.db, recording each success or failure the model reports through its DBCallBack. Then it
 * stores and queries blood-pressure rows through the DBHelper tables. DBHelper is set up by static
 * init and recycle calls, so its state outlives a single test. tearDown recycles it after each
 * test, and each test that uses a table runs its own init first.
 */
package com.xf9.smart.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.db.dao.DaoMaster;
import com.xf9.smart.db.dao.UserInfoDao;
import com.xf9.smart.db.orm.databases.base.DBHelper;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.db.orm.databases.bean.Health;
import com.xf9.smart.db.orm.databases.bean.Weather;
import com.xf9.smart.model.DBCallBack;
import com.xf9.smart.model.user.UserInfoModelImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both databases through the project's own model and table code. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> outcomes = new ArrayList<>();

    @After
    public void tearDown() {
        DBHelper.recycle();
    }

    private UserInfoModelImpl userModel() {
        // Dev open helper on users.db with no cursor factory; each call builds a new helper,
        // session and model.
        UserInfoDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(context, "users.db", null)
                .getWritableDatabase()).newSession().getUserInfoDao();
        UserInfoModelImpl model = new UserInfoModelImpl(dao);
        // Appends the word of each report in arrival order; tests compare outcomes.toString(), for
        // example "[failed, failed]".
        model.setDbCallBack(new DBCallBack() {
            @Override
            public void success() {
                outcomes.add("success");
            }

            @Override
            public void failed() {
                outcomes.add("failed");
            }
        });
        return model;
    }

    @Test
    public void userIsSavedFoundUpdatedAndDeletedThroughTheModel() {
        UserInfoModelImpl model = userModel();
        UserInfo user = new UserInfo();
        user.setNickName("ann");
        user.setHeight(170f);
        // Every later lookup uses this id, so it must be a real key above zero.
        long id = model.saveUserInfo(user);
        assertTrue(id > 0);

        UserInfo found = model.findUserInfo(id);
        assertEquals("ann", found.getNickName());
        assertEquals(170f, found.getHeight(), 0f);

        // A fresh object carrying only the saved id, the name and a new weight; the weight is
        // checked through a new find.
        UserInfo changed = new UserInfo();
        changed.setId(id);
        changed.setNickName("ann");
        changed.setWeight(61.5f);
        model.upDateUserInfo(changed);
        assertEquals(61.5f, model.findUserInfo(id).getWeight(), 0f);

        model.deleteUserInfo(changed);
        assertNull(model.findUserInfo(id));
        // Exactly three reports, all success, must have come in over the calls above.
        assertEquals("[success, success, success]", outcomes.toString());
    }

    @Test
    public void updatingOrDeletingAnUnknownUserFails() {
        UserInfoModelImpl model = userModel();
        UserInfo ghost = new UserInfo();
        ghost.setId(999L);
        // Id 999 was never saved in this test, so the update and then the delete are each expected
        // to report failed.
        model.upDateUserInfo(ghost);
        model.deleteUserInfo(ghost);
        assertEquals("[failed, failed]", outcomes.toString());
    }

    @Test
    public void bloodPressureIsStoredAndQueriedByDate() throws Exception {
        // Version 3 with three table classes; only the classes given here can be used, as the last
        // test shows.
        DBHelper.init(context, "orm.db", 3, BloodPressureBean.class, Health.class, Weather.class);
        assertTrue(new BloodPressureBean(80, 120, "AA:BB", "2026-12-17 08:00:00").update());
        assertTrue(new BloodPressureBean(85, 130, "AA:BB", "2026-12-17 09:00:00").update());
        // the same reading fetched again replaces the stored one
        assertTrue(new BloodPressureBean(82, 125, "AA:BB", "2026-12-17 08:00:00").update());

        // One row for 08:00, holding 82 and 125, shows the third update replaced the first reading
        // instead of adding a row; the whole table then holds 2 rows.
        List<BloodPressureBean> rows = BloodPressureBean.createDao(BloodPressureBean.class).build()
                .queryBuilder().where().eq("date", "2026-12-17 08:00:00").query();
        assertEquals(1, rows.size());
        assertEquals(82, rows.get(0).getBloodDiastolic());
        assertEquals(125, rows.get(0).getBloodSystolic());
        assertEquals(2, new BloodPressureBean().queryForAll().size());
    }

    @Test(expected = RuntimeException.class)
    public void aTableNotGivenToInitIsRefused() {
        // Clears any helper left from before, then starts one with only Health and Weather, so
        // adding a BloodPressureBean must throw.
        DBHelper.recycle();
        DBHelper.init(context, "orm.db", 3, Health.class, Weather.class);
        new BloodPressureBean(80, 120, "AA:BB", "2026-12-17 08:00:00").add();
    }
}
