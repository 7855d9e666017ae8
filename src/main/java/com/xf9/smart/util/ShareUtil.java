package com.xf9.smart.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xf9.smart.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.xf9.smart.sharesdk.onekeyshare.themes.classic.port.PlatformPagePort;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Screenshot sharing: captures the window of an activity and offers an image to the sharing
 * platforms. Both may be called from a worker thread.
 */
public class ShareUtil {

    /**
     * Draws the activity's whole window into a new bitmap. Off the main thread the drawing is done
     * on the main thread and waited for. Returns null when the window has no size yet.
     */
    public static Bitmap captrue(final Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return drawWindow(activity);
        }
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = drawWindow(activity);
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    private static Bitmap drawWindow(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Offers the image, with subject and text, to the sharing platforms on the share page (on the
     * main thread, in place of the loading dialog); the result is shown as a toast.
     */
    public static void shareImage(final Activity activity, String title, String subject, String text, File image) {
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(subject);
        params.setText(text);
        params.setImagePath(image.getAbsolutePath());
        final PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                DZToast.toast(platform.getName() + ": OK");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                DZToast.toast(platform.getName() + ": " + t.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DZLoading.dismiss();
                new PlatformPagePort(new OnekeyShareThemeImpl(activity, params, listener)).onCreate();
            }
        });
    }
}
