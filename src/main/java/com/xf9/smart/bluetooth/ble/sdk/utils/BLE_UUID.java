/*
 * Mutable static holders for service, descriptor, notify and write UUIDs, which start as null or
 * zero.
 */
package com.xf9.smart.bluetooth.ble.sdk.utils;

import java.util.UUID;

public class BLE_UUID {
    public static UUID UUID_SERVICE = null;
    public static UUID UUID_DESC = null;
    public static int NOTIFY_INDEX = 0;
    public static UUID[] UUID_NOTIFY = null;
    public static UUID[] UUID_WRITE = null;
}
