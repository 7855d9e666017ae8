/*
 * Drives the gallery from the profile screen end to end: a signed-in user opens my info, its strip
 * opens UserGalleryActivity, and that screen's add cell starts PhotoPickerActivity over three
 * photos placed in the phone's gallery. Each screen is built by hand from the intent the app
 * started, and the picker's answer is handed back with receiveResult, as Android delivers an
 * activity result. The test then checks the files the save writes to the storage folder, that my
 * info shows them when opened again, and that a delete removes a saved file but leaves the phone's
 * own photo.
 */
package com.xf9.smart.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.app.main_tabs.activity.MyInfoActivity;
import com.xf9.smart.app.view.photopicker.PhoneGallery;
import com.xf9.smart.app.view.photopicker.PhotoPickerActivity;
import com.xf9.smart.constant.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The gallery of my info: photos added from the phone's gallery, saved and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserGalleryTest {

    @Test
    public void photosPickedFromThePhoneAreSavedShownOnMyInfoAndDeleted() throws Exception {
        File saved = new File(AppConstant.FileStorage.SAVE_REAL_PATH);
        Activity main = SignedIn.open(SignedIn.boot(SignedIn.account("Ann", 8000)));
        // Files with "gallery" in their name left in the storage folder by an earlier run are
        // removed first, so gallery0 and gallery1 checked below can only come from this save.
        for (File old : saved.listFiles()) {
            if (old.getName().contains("gallery")) {
                old.delete();
            }
        }
        PhoneGallery.install();
        // IMG_0 is kept to check later that removing a pick leaves the phone's file; the other two
        // have known sizes so the saved files can be measured.
        File kept = PhoneGallery.takePhoto("IMG_0.jpg");
        PhoneGallery.takePhoto("IMG_1.jpg", 2560, 1920, Color.RED);
        PhoneGallery.takePhoto("IMG_2.jpg", 600, 400, Color.GREEN);
        // Granted up front so the picker can read the phone's photos without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        AppRun.runFor(1000);
        main.findViewById(R.id.my_head).performClick();
        MyInfoActivity info = next(MyInfoActivity.class).get();

        // the empty strip holds one cell, which opens the gallery
        RecyclerView strip = info.findViewById(R.id.gallery_rv);
        // With no photo saved, the strip holds only the cell that opens the gallery.
        assertEquals(1, strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        ActivityController<UserGalleryActivity> gallery = next(UserGalleryActivity.class);
        GridView grid = gallery.get().findViewById(R.id.gridview);
        // The gallery grid likewise starts with just its add cell.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();

        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The picker is built from the started intent rather than through next(), so the same
        // intent can be reused to rebuild it and to address its result.
        ActivityController<PhotoPickerActivity> pickerRun = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup();
        AppRun.runFor(500);
        // find returns the first GridView in the tree, taken here as the picker's photo grid.
        GridView photos = find(pickerRun.get().getWindow().getDecorView(), GridView.class);
        // Positions 1 to 3 are picked; the button label below counts them as 3 of 9.
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 2, 2);
        photos.performItemClick(null, 3, 3);
        // the phone turns: the photos chosen stay chosen
        Bundle state = new Bundle();
        // Saving state, destroying, then building a new picker from the same intent with that
        // state does a configuration change by hand; the three choices must survive it.
        pickerRun.saveInstanceState(state).pause().stop().destroy();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup(state).get();
        AppRun.runFor(500);
        Button ok = okButton(picker.getWindow().getDecorView());
        assertEquals("OK (3/9)", ok.getText().toString());
        ok.performClick();
        // The picker's result code and data reach the gallery against the pick intent, as the
        // framework would deliver them.
        shadowOf(gallery.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.runFor(500);
        // Three picks plus the add cell make 4.
        assertEquals(4, grid.getAdapter().getCount());
        // a pick not yet saved leaves the grid, the phone keeps its photo
        grid.getChildAt(2).findViewById(R.id.bt_del).performClick();
        AppRun.runFor(1000);
        // The phone's IMG_0 file is still there after a pick leaves the grid.
        assertTrue(kept.exists());
        // The 4 cells less the removed one.
        assertEquals(3, grid.getAdapter().getCount());

        // The header's right button saves; after 2000 ms of work the gallery is finishing.
        gallery.get().findViewById(R.id.header_right_btn).performClick();
        AppRun.runFor(2000);
        assertTrue(gallery.get().isFinishing());
        // inJustDecodeBounds reads only the stored width and height; the same options are reused
        // for both files.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(saved, "gallery1.jpg").getPath(), size);
        // The 2560x1920 photo comes back as 1280x960, half of each side, while the 600x400 one at
        // line below keeps its size.
        assertEquals("1280x960", size.outWidth + "x" + size.outHeight);
        BitmapFactory.decodeFile(new File(saved, "gallery0.jpg").getPath(), size);
        assertEquals("600x400", size.outWidth + "x" + size.outHeight);

        // my info opened again shows both; in the gallery one is deleted
        main.findViewById(R.id.my_head).performClick();
        info = next(MyInfoActivity.class).get();
        // Two items: the two photos just saved.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.gallery_rv)).getAdapter().getItemCount());
        ((RecyclerView) info.findViewById(R.id.gallery_rv)).getChildAt(0).performClick();
        gallery = next(UserGalleryActivity.class);
        grid = gallery.get().findViewById(R.id.gridview);
        // The two saved photos plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        // An item of this adapter is a file path, kept to check the file is gone after the delete.
        String first = (String) grid.getAdapter().getItem(0);
        grid.getChildAt(0).findViewById(R.id.bt_del).performClick();
        AppRun.runFor(1000);
        assertFalse(new File(first).exists());
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** The screen the app started last, opened as Android opens it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Takes the next intent queued on the application, checks it names the expected screen,
        // runs it through setup and lets 1000 ms of work pass.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppRun.runFor(1000);
        return controller;
    }

    /**
     * Returns the first button, depth first, whose text begins with "OK", or null when none does.
     */
    private static Button okButton(View view) {
        for (Button b : all(view)) {
            if (b.getText().toString().startsWith("OK")) {
                return b;
            }
        }
        return null;
    }

    /**
     * Collects every Button under view in depth-first order; a Button's own children are not
     * searched.
     */
    private static java.util.List<Button> all(View view) {
        java.util.List<Button> out = new java.util.ArrayList<>();
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns view itself when it has the type, else the first match among its children in order,
     * else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
}
