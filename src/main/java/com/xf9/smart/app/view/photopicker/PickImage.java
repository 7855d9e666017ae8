/*
 * Resolves an image in the app's save directory to a file Uri and decodes it to a Bitmap,
 * returning null at whichever step finds the file missing.
 */
package com.xf9.smart.app.view.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.xf9.smart.app.view.photopicker.utils.ImageLoader;
import com.xf9.smart.constant.AppConstant;

import java.io.File;
import java.io.IOException;

public class PickImage {

    /**
     * Returns null instead of a Uri when nothing exists at the path, so callers can test for a
     * missing file.
     */
    public static Uri getImage(String path) throws IOException {
        File foder = new File(path);
        if (foder.exists()) { // 判断文件是否存在
            Uri uri = Uri.fromFile(foder);
            return uri;
        } else {
            return null;
        }
    }

    public static Bitmap getImageFromLocal(Context mContext, String imgName) {
        Uri img = null;
        try {
            img = PickImage.getImage(AppConstant.FileStorage.SAVE_REAL_PATH + imgName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file stops here with null before any decoding is attempted.
        if (img == null) {
            return null;
        }
        Bitmap mCurrentPhotoBitmap = ImageLoader.decodeUriAsBitmap(mContext, img);
        return mCurrentPhotoBitmap;

    }
}
