/*
 * Boots a signed-in main screen, taps the more button and checks that a screenshot the size of the
 * window's decor view is written to SHARE_PATH as share_img.jpg. It then reads the platform names
 * from the grid in the latest dialog and taps the second one, which must close the dialog and
 * leave the toast "QQ: OK". The tall screen qualifier and native graphics mode let the screen be
 * laid out and drawn into a real bitmap.
 */
package com.xf9.smart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.xf9.smart.AppRun;
import com.xf9.smart.R;
import com.xf9.smart.app.main_tabs.SignedIn;
import com.xf9.smart.constant.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Sharing a screenshot of the main screen to a platform. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilTest {

    @Test
    public void theMainScreenIsCapturedAndSharedToThePlatformPicked() throws Exception {
        Activity main = SignedIn.open(SignedIn.boot(SignedIn.account("Ann", 8000)));
        main.findViewById(R.id.more).performClick();
        // Lets posted work run for 2000 ms before the screenshot and the dialog are checked.
        AppRun.runFor(2000);

        // the screenshot, the size of the screen
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image's width and height, decoding no pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(AppConstant.FileStorage.SHARE_PATH, "share_img.jpg").getPath(), size);
        View screen = main.getWindow().getDecorView();
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), size.outWidth + "x" + size.outHeight);

        // the share page lists the platforms; the one tapped shares and says so
        Dialog page = ShadowDialog.getLatestDialog();
        GridView grid = find(page.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each cell, which must be a TextView whose text
            // is the platform name.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        assertEquals("[Facebook, QQ, Wechat, Twitter]", names.toString());
        // Position 1 is QQ in the order asserted above.
        grid.performItemClick(null, 1, 1);
        AppRun.runFor(500);
        assertFalse(page.isShowing());
        assertEquals("QQ: OK", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search in child order: the view itself if it is a GridView, else the first one
     * found among its descendants, else null.
     */
    private static GridView find(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
