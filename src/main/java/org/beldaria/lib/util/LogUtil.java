/*
 * Sends error and debug messages to logcat, all under one tag.
 */
package org.beldaria.lib.util;

import android.util.Log;

/**
 * Logcat output under one fixed tag.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        // A null message is logged as the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
