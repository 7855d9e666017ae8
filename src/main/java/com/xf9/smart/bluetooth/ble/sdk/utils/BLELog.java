/*
 * Static-only logging helper with a private constructor. The setters store a tag and two flags,
 * and e hands each message to DZLog.e.
 */
package com.xf9.smart.bluetooth.ble.sdk.utils;

import com.xf9.smart.util.DZLog;

public class BLELog {
    private static String TAG = "BLE_SDK_log";
    private static boolean needInfo = false;
    private static boolean MARK = true;

    public static void setTag(String TAG) {
        BLELog.TAG = TAG;
    }

    public static void setMark(boolean isLog) {
        BLELog.MARK = isLog;
    }

    public static void setNeedInfo(boolean need) {
        BLELog.needInfo = need;
    }


    public static void e(String msg) {
        DZLog.e(msg);
    }

    private BLELog() {
    }


}
