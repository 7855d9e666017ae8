/*
 * Lazily created singleton that looks up the system Bluetooth adapter and can ask the user to
 * enable Bluetooth. isSupportBle must run first, because it caches the adapter, and isBleEnable
 * returns false before that or when no adapter exists. sysOpenBLE opens the system enable prompt,
 * and its outcome comes back to the activity under the given request code.
 */
package com.xf9.smart.bluetooth.ble.sdk.scaner;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

/**
 * 验证设备是否支持蓝牙
 */
public class BLEUtil {

    private static BLEUtil bleUtil;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    public static BLEUtil get() {
        if (bleUtil == null) {
            bleUtil = new BLEUtil();
        }
        return bleUtil;
    }

    /**
     * 判断是否支持低功耗蓝牙
     */
    public boolean isSupportBle(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null ? true : false;
    }


    /**
     * 判断蓝牙是否开启
     */
    public boolean isBleEnable() {
        return mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();
    }


    /**
     * 系统开启蓝牙
     */
    public void sysOpenBLE(Activity activity, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
