package org.beldaria.lib.util;

import android.os.Environment;

import java.io.File;

/**
 * Device storage: the external storage root and folder sizes.
 */
public class DeviceUtil {

    /**
     * Path of the primary external storage.
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Size in bytes of the file, or of everything inside the folder.
     */
    public static long totalFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += totalFileSize(child);
        }
        return size;
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void clearCacheFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clearCacheFolder(child);
            child.delete();
        }
    }
}
