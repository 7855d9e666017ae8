/*
 * Drives the profile screens end to end against the cloud. A guest account is created and booted,
 * and the me tab's head opens MyInfoActivity, whose rows are read back as one line; its edit
 * button then opens UserInfoEditActivity. The form is changed through its text fields, its
 * number-picker dialogs and its birthday dialog, and a head image is chosen in the app's photo
 * picker and passed through the crop action. After saving, the cloud is queried directly for the
 * stored fields and portrait, and the stopped info screen is resumed to check that it shows the
 * new profile.
 */
package com.xf9.smart.app.main_tabs.activity;

import static com.xf9.smart.app.main_tabs.SignedIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.app.setting.UserInfoEditActivity;
import com.xf9.smart.app.view.photopicker.PhoneGallery;
import com.xf9.smart.app.view.photopicker.PhotoPickerActivity;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.model.net.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

/** My info: the profile the cloud keeps, and editing it with a new head image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest {

    @Test
    public void theProfileShowsAndEditingItSavesItOnTheCloudWithTheNewHeadImage() throws Exception {
        String token = SignedIn.account("Ann", 8000);
        Activity main = SignedIn.open(SignedIn.boot(token));
        // The gallery is set up and holds one photo before the picker is opened, so the picker's
        // grid has an image to offer.
        PhoneGallery.install();
        PhoneGallery.takePhoto("IMG_1.jpg");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        AppRun.runFor(1000);
        main.findViewById(R.id.my_head).performClick();
        ActivityController<MyInfoActivity> info = next(MyInfoActivity.class);
        AppRun.runFor(2000);
        // The age is derived from the clock: the current year minus the birth year 1990 stored by
        // account, so the expected text stays right in any year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // Height and weight show with two decimals, so the stored 172 and 65 appear as "172.00 cm"
        // and "65.00 kg".
        assertEquals("Ann Male 1990-05-03 172.00 cm 65.00 kg Baker Lyon Keep going " + age + " years old",
                profile(info.get()));

        // The info screen is paused and stopped the way Android does it when another screen covers
        // it, so that it can be restarted further down instead of being rebuilt.
        info.get().findViewById(R.id.header_right_btn).performClick();
        info.pause().stop();
        ActivityController<UserInfoEditActivity> edit = next(UserInfoEditActivity.class);
        UserInfoEditActivity form = edit.get();
        assertEquals("Ann", text(form, R.id.nick_name_et));
        assertEquals("Keep going", text(form, R.id.motto));
        ((EditText) form.findViewById(R.id.nick_name_et)).setText("Annie");
        // This tap switches the gender: the info screen showed Male before, and after saving the
        // cloud returns 2 and the screen shows Female.
        form.findViewById(R.id.rightBtn).performClick();
        ((EditText) form.findViewById(R.id.job_et)).setText("Pilot");
        ((EditText) form.findViewById(R.id.address_et)).setText("Nice");
        ((EditText) form.findViewById(R.id.motto)).setText("Fly high");
        // Height and weight come from number-picker dialogs; the cloud later returns them as 168
        // (cast to int) and 60.0.
        choose(form, R.id.height_et, R.id.height_picker, 168);
        choose(form, R.id.weight_et, R.id.weight_picker, 60);
        form.findViewById(R.id.birthday_et).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((NumberPicker) birthday.findViewById(R.id.numYear)).setValue(1992);
        ((NumberPicker) birthday.findViewById(R.id.numMon)).setValue(7);
        ((NumberPicker) birthday.findViewById(R.id.numDay)).setValue(9);
        // Month picker value 7 appears as "07", so the form writes the month as set and pads it to
        // two digits.
        birthday.findViewById(R.id.txtConfirm).performClick();
        assertEquals("1992-07-09", text(form, R.id.birthday_et));

        // the head: a photo from the phone's gallery, cropped by the phone's cropper, uploaded
        form.findViewById(R.id.head).performClick();
        // The tap on the head started the picker, and its intent is taken from the application's
        // queue of started screens.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission is granted before the picker is built, so the picker already holds it
        // when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        AppRun.runFor(500);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Position 1 is clicked with id 1, and the picker then finishes with a result, as the next
        // assertion checks.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the form under the original pick intent, the way
        // Android delivers it to onActivityResult.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test does the cropper's job: it writes a 120×120 blue JPEG at quality 90 to the
        // output path that the form gave the crop intent.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap square = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the form finds the image only through the output path it
        // chose; the byte comparison below relies on this.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppRun.runFor(2000);

        form.findViewById(R.id.header_right_btn).performClick();
        AppRun.runFor(2000);
        assertTrue(form.isFinishing());
        UserBean.DataBean saved = APIReq.getInstance().queryUser(token).execute().body().getData();
        assertEquals("Annie 2 Pilot Nice Fly high 1992-07-09 168 60.0", saved.getNickname() + " " + saved.getGender()
                + " " + saved.getJob() + " " + saved.getAddress() + " " + saved.getSign() + " "
                + saved.getBirthday() + " " + (int) saved.getHeight() + " " + saved.getWeight());
        // The portrait on the cloud must be byte for byte the cropped file, so the upload sends
        // the file as written.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(saved.getPortrait()));

        // back on my info, the new profile shows
        edit.pause().stop().destroy();
        // The edit screen is gone, and info comes back through restart, start and resume, as when
        // the user returns to it; the age now counts from 1992.
        info.restart().start().resume();
        AppRun.runFor(2000);
        assertEquals("Annie Female 1992-07-09 168.00 cm 60.00 kg Pilot Nice Fly high "
                + (Calendar.getInstance().get(Calendar.YEAR) - 1992) + " years old", profile(info.get()));
    }

    /** The screen the app started last, opened as Android opens it. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // This takes the oldest intent still queued, so any earlier started screen must already
        // have been consumed, or the class assertion fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the short run after it lets work posted by
        // those callbacks finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppRun.runFor(500);
        return controller;
    }

    /** Name, gender, birthday, height, weight, job, address, signature and age as shown. */
    private static String profile(Activity screen) {
        // The nickname and the age have views of their own; each other row is a ViewGroup whose
        // second child holds the value. All parts are joined by single spaces.
        StringBuilder shown = new StringBuilder(text(screen, R.id.nick_name));
        for (int row : new int[]{R.id.gender, R.id.birthday, R.id.height, R.id.weight, R.id.job, R.id.address, R.id.sign}) {
            shown.append(' ').append(((TextView) ((ViewGroup) screen.findViewById(row)).getChildAt(1)).getText());
        }
        return shown.append(' ').append(text(screen, R.id.age)).toString();
    }

    /** Taps the field, turns the picker of the dialog it opens to the value and confirms. */
    private static void choose(Activity screen, int field, int picker, int value) {
        screen.findViewById(field).performClick();
        // The dialog opened by the tap is taken as the latest shown dialog, so the tap must open
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(picker)).setValue(value);
        dialog.findViewById(R.id.txtConfirm).performClick();
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match in child
     * order, or null when the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream, and the bytes are
            // collected in 4096-byte chunks.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
