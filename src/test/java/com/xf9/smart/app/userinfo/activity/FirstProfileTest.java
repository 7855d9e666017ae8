package com.xf9.smart.app.userinfo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.app.view.widget.PickerView;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.stub.cloud.CloudServer;
import com.xf9.smart.util.DZSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The first profile a new user fills in (UserInfoActivity, then UserSetActivity), reached by his
 * first login.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstProfileTest {

    /**
     * Counts logins across this class's tests so each registers an address of its own.
     */
    private static int users;
    private Activity info;

    @Before
    public void firstLogin() throws Exception {
        AppRun.startCloud();
        String email = "first" + ++users + "@example.com";
        Accounts.email(email, "secret1", null);
        // Following the launch leads to the login screen, where the account's fields are filled.
        Activity login = AppRun.follow(AppRun.launch(), 3000);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // An account made without a nickname leads on to the first profile.
        info = AppRun.follow(login, 2000);
        assertEquals(UserInfoActivity.class, info.getClass());
    }

    /** Taps the text, turns the dialog's wheel (by id) to each value and confirms. */
    private void pick(int text, int[] wheels, int[] values) {
        info.findViewById(text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // wheels and values are paired by index and must be of the same length.
        for (int i = 0; i < wheels.length; i++) {
            ((NumberPicker) dialog.findViewById(wheels[i])).setValue(values[i]);
        }
        dialog.findViewById(R.id.txtConfirm).performClick();
    }

    /** The picker, then the phone's crop screen, answer with the photo; returns the cropped bytes. */
    private byte[] chooseAvatar() throws Exception {
        info.findViewById(R.id.head_user).performClick();
        ShadowActivity screen = shadowOf(info);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first started-for-result intent is the photo picker; it is answered with the photo's
        // path under picker_result.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Answering the picker starts the phone's crop action, which must name an output file; the
        // test writes a JPEG there itself before answering OK.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.receiveResult(crop, Activity.RESULT_OK, null);
        // Clears the picker and crop intents so the queue holds only screens started after the
        // avatar step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.runFor(1500);
        // These bytes are what the portrait stored on the cloud must equal.
        return Files.readAllBytes(cropped.toPath());
    }

    @Test
    public void theProfileAndTheTargetsGoToTheCloudAndThePhoneThenTheScanScreen() throws Exception {
        ((TextView) info.findViewById(R.id.ed_nick_name)).setText("Mia");
        // The girl choice is stored on the cloud as gender 2.
        info.findViewById(R.id.sex_group_girl).performClick();
        pick(R.id.tx_regis_birth, new int[]{R.id.numYear, R.id.numMon, R.id.numDay}, new int[]{1992, 1, 1});
        pick(R.id.tx_regis_height, new int[]{R.id.height_picker}, new int[]{168});
        pick(R.id.tx_regis_weight, new int[]{R.id.weight_picker}, new int[]{58});
        byte[] avatar = chooseAvatar();
        info.findViewById(R.id.header_risget_text).performClick();
        Activity set = AppRun.follow(info, 500);
        assertEquals(UserSetActivity.class, set.getClass());

        ((PickerView) set.findViewById(R.id.pickerViewMillion)).setSelected("0");
        ((PickerView) set.findViewById(R.id.pickerViewThousands)).setSelected("8");
        ((PickerView) set.findViewById(R.id.pickerStartHour)).setSelected("23");
        // With the million wheel at 0 and the thousands wheel at 8 the step target becomes 8000;
        // inch and hour12 show up below as unit 1 and time 1.
        set.findViewById(R.id.inch).performClick();
        set.findViewById(R.id.hour12).performClick();
        // Bluetooth is switched on before the last step, which here leads to the scan screen.
        BluetoothAdapter.getDefaultAdapter().enable();
        set.findViewById(R.id.header_risget_text).performClick();
        assertEquals(ScanBLEActivity.class, AppRun.follow(set, 2000).getClass());

        // The token stored at login names the account queried on the cloud.
        String token = DZSet.getValue("access_token", "");
        UserBean.DataBean cloud = APIReq.getInstance().queryUser(token).execute().body().getData();
        assertEquals("Mia", cloud.getNickname());
        assertEquals(2, cloud.getGender());
        assertEquals("1992-01-01", cloud.getBirthday());
        assertEquals(168f, cloud.getHeight(), 0f);
        assertEquals(58f, cloud.getWeight(), 0f);
        // The portrait is a link into the cloud's own file store; reading it back must give the
        // cropped file byte for byte.
        assertTrue(cloud.getPortrait().startsWith(CloudServer.url() + "/files/"));
        try (InputStream in = new URL(cloud.getPortrait()).openStream()) {
            assertArrayEquals(avatar, in.readAllBytes());
        }
        // The raw JSON of /user/view is read to check target_step, which is not asked of UserBean
        // here.
        try (InputStream in = new URL(CloudServer.url() + "/user/view?access_token=" + token).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"target_step\":8000"));
        }
        assertEquals("Mia", MyApp.get().getUserInfo().getNickName());
        assertEquals(8000, MyApp.get().getHealthShare().getDaySportTarget());
        // With the start hour at 23 the day's sleep target comes to 7 hours, 420 minutes.
        assertEquals(7 * 60, MyApp.get().getHealthShare().getDaySleepTarget());
        assertEquals(1, MyApp.get().getConfigShare().getAppUnit());
        assertEquals(1, MyApp.get().getConfigShare().getAppTime());
    }

    @Test
    public void nextWantsBirthdayHeightWeightAndANicknameOfOneToSixteenLetters() throws Exception {
        // Each row: the text to tap, the wheel in its dialog, the value set.
        int[][] picks = {
                {R.id.tx_regis_birth, R.id.numYear, 1992},
                {R.id.tx_regis_height, R.id.height_picker, 168},
                {R.id.tx_regis_weight, R.id.weight_picker, 58},
        };
        int[] missing = {R.string.tips_select_birth, R.string.tips_select_height, R.string.tips_select_weight};
        // Each pass presses next first and expects the toast for the first field still missing,
        // then fills that field, so birthday, height and weight are asked for in that order.
        for (int i = 0; i < picks.length; i++) {
            info.findViewById(R.id.header_risget_text).performClick();
            assertEquals(info.getString(missing[i]), ShadowToast.getTextOfLatestToast());
            pick(picks[i][0], new int[]{picks[i][1]}, new int[]{picks[i][2]});
        }
        // An empty nickname, and one of 17 characters: 9, a space and 7.
        String[][] names = {{"", info.getString(R.string.nickNameCannotBeNull)},
                {"Seventeen letters", info.getString(R.string.text_inputname)}};
        for (String[] name : names) {
            ((TextView) info.findViewById(R.id.ed_nick_name)).setText(name[0]);
            info.findViewById(R.id.header_risget_text).performClick();
            AppRun.runFor(100);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        // The same screen comes back: no refused step started another.
        assertEquals(info, AppRun.follow(info, 500));
    }
}
