package com.xf9.smart.util.device_update.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The GATT connection of the running SUOTA update, shared between the connect task, the update
 * manager and the screen.
 */
public class BluetoothGattSingleton {

    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic spotaMemInfoCharacteristic;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }

    public static void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic characteristic) {
        spotaMemInfoCharacteristic = characteristic;
    }

    private BluetoothGattSingleton() {
    }
}
