/*
 * Decides whether a BLE connection should be preceded by a device scan: it returns true only when
 * the current device info is non-null, reports isnRF(), and the phone's manufacturer matches one
 * of two names, ignoring case.
 */
package com.xf9.smart.bluetooth.blesupport;

import android.os.Build;

import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.model.net.DeviceInfo;

public class BleConnectFix {


    public static boolean isNeedScanDevice() {
        DeviceInfo deviceInfo = DeviceType.getCurrentDeviceInfo();
        String manufacturer = Build.MANUFACTURER;
        if (deviceInfo != null && deviceInfo.isnRF()) {
            if (manufacturer.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("huawei")) {
                return true;
            }
        }
        return false;
    }

}
