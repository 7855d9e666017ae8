/*
 * Registers a saved image file with the media store so it is indexed as an image: it inserts a row
 * holding the file's absolute path and a JPEG MIME type, then broadcasts a media-scan request for
 * the content URI that the insert returned.
 */
package com.xf9.smart.bluetooth.blesupport;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhotoNotifyFix {
    public static void notifyImage(Context context, File file) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
            // Any exception from the insert or from the first broadcast drops to the catch block.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Intent local = new Intent();
            local.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            local.setData(uri);
            context.sendBroadcast(local);
        } catch (Exception e) {
            // Fallback path: requests a scan of the plain file URI directly, without a media-store
            // row, building it from a new File made from file.getPath().
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        }
    }
}
