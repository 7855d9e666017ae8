/*
 * Wraps the BleScanTool singleton and filters its results before passing them to one listener.
 * init must run before get() returns anything but null, and the constructor hands the context to
 * BleScanTool. startScanDevice resets the seen-address list, stores the listener, starts the scan
 * and registers itself for results. Each onFind result is accepted if its parsed manufacturer data
 * or its name maps to a DeviceInfo, or if its name is a DFU model. An accepted result is forwarded
 * once per address per scan, and onFinish forwards the stop.
 */
package com.xf9.smart.bluetooth.ble.sdk.scaner;

import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.bluetooth.ble.sdk.listener.OnScanBleListener;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.model.net.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描--上层代理类
 */
public class BLEScanner implements BleScanTool.ScanDeviceListener {

    private OnScanBleListener onScanBleListener;
    private static BLEScanner bleScanner;
    /**
     * Addresses already reported in the current scan. The list is cleared on every
     * startScanDevice, so a device can be reported again in a later scan.
     */
    private List<String> macAddress = new ArrayList<>();

    public BLEScanner(Context context) {
        BleScanTool.getInstance().init(context);
    }

    public static void init(Context context) {
        if (bleScanner == null) {
            bleScanner = new BLEScanner(context);
        }
    }

    public static BLEScanner get() {
        return bleScanner;
    }


    public boolean isScanning() {
        return BleScanTool.getInstance().isScanning();
    }

    public void startScanDevice(OnScanBleListener scanBleListener) {
        macAddress.clear();
        this.onScanBleListener = scanBleListener;
        BleScanTool.getInstance().scanLeDevice(true);
        BleScanTool.getInstance().addScanDeviceListener(this);
        onScanBleListener.onScanStart();
    }

    public void stopScan() {
        BleScanTool.getInstance().scanLeDevice(false);
    }


    @Override
    public void onFind(BleScanTool.BleDevice device) {
        if (onScanBleListener != null) {
            String deviceName = device.mDeviceName;
            boolean isParseSuccess = false;
            // First stage: the result is accepted when its manufacturer data maps to a DeviceInfo.
            // A non-empty configured name then overwrites mDeviceName, so the listener sees that
            // name.
            do {
                if (device.parsedAd != null) {
                    DeviceInfo deviceInfo = DeviceType.getDeviceInfo(device.parsedAd.manufacturer);
                    boolean isExist = deviceInfo == null ? false : true;
                    if (isExist) {
                        String deviceNameTemp = deviceInfo.getDevice_name();
                        if (!TextUtils.isEmpty(deviceNameTemp)) {
                            deviceName = device.mDeviceName = deviceNameTemp;
                        }
                        isParseSuccess = true;
                        break;
                    }
                }
            } while (false);

            // Second stage, run only if the first stage failed: the result is accepted when its
            // name maps to a DeviceInfo or is a DFU model name. Otherwise the method returns
            // without reporting it.
            do {
                if (!isParseSuccess) {
                    DeviceInfo deviceInfo = DeviceType.getDeviceInfo(deviceName);
                    boolean isExist = deviceInfo == null ? false : true;
                    if (isExist) {
                        break;
                    }
                    if (DeviceType.isDFUModel(deviceName)) {
                        break;
                    }
                    return;
                }
            } while (false);
            String deviceAddress = device.mDeviceAddress;
            // An accepted device with an empty name or address is dropped silently. Duplicates are
            // found by a linear search over the addresses seen so far.
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress)) {
                boolean isHas = false;
                for (int i = 0; i < macAddress.size(); i++) {
                    String adress = macAddress.get(i);
                    if (adress.equals(deviceAddress)) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    macAddress.add(deviceAddress);
                    onScanBleListener.onScanning(device);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        onScanBleListener.onScanStop();
    }
}
