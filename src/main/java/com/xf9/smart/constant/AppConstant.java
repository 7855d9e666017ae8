/*
 * Holds app-wide constants: storage directories under a GetFit3 root on the device storage path,
 * the database file location, and shared string keys. It also has helpers that map the logged-in
 * account to a cached head image file and load that image into a view. The file name comes from an
 * MD5 of the account value read through DZSet, so each account gets its own image under savePic.
 */
package com.xf9.smart.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.beldaria.lib.util.DeviceUtil;

public class AppConstant {

    public static final class FileStorage {
        /**
         * Evaluated once when the class is initialized, and every other path here is built from
         * it, so changing the root moves all of them.
         */
        public static final String FILE_ROOT = DeviceUtil.getStoragePath() + "/GetFit3";
        public static final String CACHE_NETWORK = FILE_ROOT + "/cache_network";
        public static final String CACHE_LOG = FILE_ROOT + "/cache_log";
        public static final String CACHE_OTA_FILE = FILE_ROOT + "/cache_ota_file";
        public static final String STORAGE_DB_PATH = FILE_ROOT + "/db";
        public static final String SAVE_REAL_PATH = FILE_ROOT + "/savePic";
        public static final String SHARE_PATH = FILE_ROOT + "/share";


        public static Uri getCurrentUserHeadUri() {
            return Uri.fromFile(getCurrentUserHeadFile());
        }

        public static File getCurrentUserHeadFile() {
            return new File(getCurrentUserHeadName());
        }

        /**
         * With no portrait value it shows the locally cached head file. Otherwise it downloads the
         * portrait, overwrites the cached file with it as a quality-100 JPEG, and then shows the
         * bitmap. Both branches show img_icon if loading fails.
         */
        public static void setCurrentUserHead(Context context, final ImageView head) {
            try {
                String portrait = MyApp.get().getUser_2().getData().getPortrait();
                final String headFile = getCurrentUserHeadFile().getAbsolutePath();
                if (TextUtils.isEmpty(portrait)) {
                    Glide.with(context).load(headFile).error(R.mipmap.img_icon).into(head);
                } else {
                    // asBitmap with a SimpleTarget delivers the raw Bitmap, so it can be written
                    // to disk before it is displayed.
                    Glide.with(context).load(portrait).asBitmap().error(R.mipmap.img_icon).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(headFile);
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs even when writing the file failed, so the view is still
                            // updated.
                            head.setImageBitmap(resource);
                        }
                    });
                }
            } catch (Throwable t) {

            }
        }

        /**
         * An empty or unset account falls back to the fixed key other_account, so every signed-out
         * use shares one head file.
         */
        public static String getCurrentUserHeadName() {
            String account = DZSet.getValue("account", "");
            if (TextUtils.isEmpty(account)) {
                account = "other_account";
            }
            return getCurrentUserHeadPathIfHas(account);
        }

        /**
         * The user name is hashed into the file name: for user1 the path is savePic/head_ followed
         * by the MD5 of user1 and .jpg.
         */
        public static String getCurrentUserHeadPathIfHas(String username) {
            return SAVE_REAL_PATH + "/head_" + MD5Utils.md5(username) + ".jpg";
        }
    }

    /**
     * The database file sits under the db directory; the other strings are shared keys used by
     * callers.
     */
    public static final class DBInfo {
        public static final String DB_NAME = FileStorage.STORAGE_DB_PATH + "/getFit.db";
        public static final String VALUES = "values";
        public static final String START_TIME = "startTime";
        public static final String MIN = "min";
        public static final String MAX = "max";
        public static final String AVG = "avg";
    }
}
