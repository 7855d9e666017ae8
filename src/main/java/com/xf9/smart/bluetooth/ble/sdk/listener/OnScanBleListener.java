/*
 * BLEScanner calls onScanStart on start, onScanning once per new address, and onScanStop on
 * finish.
 */
package com.xf9.smart.bluetooth.ble.sdk.listener;

import com.xf9.smart.bluetooth.ble.util.BleScanTool;

public interface OnScanBleListener {
    void onScanning(BleScanTool.BleDevice device);
    void onScanStart();
    void onScanStop();
}
