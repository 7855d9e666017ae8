package com.xf9.smart.app.view.photopicker.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.beldaria.lib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo helpers: hand an image to the system cropper, and store a scaled-down JPEG copy of a
 * picked image.
 */
public class PhotoUtils {

    /**
     * Longest side of a copy saved by comPressAndSave, in pixels.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 85;

    /**
     * Starts the system crop screen on src with a square frame; the cropped image is written to
     * dest, outputX by outputY pixels, and the result comes back to activity under requestCode.
     * Nothing starts when the device has no cropper or refuses the Uris (file Uris are refused
     * from Android 7 on); the failure is logged.
     */
    public static void cropImageUri(Activity activity, Uri src, Uri dest, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            LogUtil.e("cannot start the crop: " + e);
        }
    }

    /**
     * Writes srcPath as dirPath/fileName.jpg, scaled so its longest side is at most 1280 pixels.
     * Failures are logged and leave no file behind.
     */
    public static void comPressAndSave(String srcPath, String dirPath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            LogUtil.e("comPressAndSave: not an image " + srcPath);
            return;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            LogUtil.e("comPressAndSave: cannot decode " + srcPath);
            return;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE * 1f / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("comPressAndSave: cannot create " + dirPath);
            bitmap.recycle();
            return;
        }
        File out = new File(dir, fileName + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtil.e("comPressAndSave failed: " + e);
            out.delete();
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
