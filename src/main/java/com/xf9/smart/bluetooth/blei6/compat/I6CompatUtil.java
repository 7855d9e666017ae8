/*
 * Shared static device id, version and battery, written and read by BleI6Decode.
 */
package com.xf9.smart.bluetooth.blei6.compat;

/**
 * 文件作用：兼容手环差个值用
 */

public class I6CompatUtil {
    public static int DEVICEID = 0;
    public static int DEVICEVERSION = 0;
    public static int BATTERY = 0;
}
