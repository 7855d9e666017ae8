package com.xf9.smart.bluetooth.ble.sdk.utils;

import android.content.Context;

import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;

import java.util.UUID;

/**
 * Entry point of the BLE layer: sets the UUIDs the layer talks to and creates the connection and
 * scanner singletons.
 */
public class RxBLE {

    /**
     * May be called again (e.g. when the device family changes): the UUIDs are replaced, the
     * singletons are created only once, with the application context.
     */
    public static void init(Context context, UUID service, UUID desc, UUID[] write, UUID[] notify) {
        BLE_UUID.UUID_SERVICE = service;
        BLE_UUID.UUID_DESC = desc;
        BLE_UUID.UUID_WRITE = write;
        BLE_UUID.UUID_NOTIFY = notify;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BLEHandler.init(appContext);
        BLEScanner.init(appContext);
    }

    /**
     * Stops any scan and drops the connection.
     */
    public static void stop() {
        if (BLEScanner.get() != null) {
            BLEScanner.get().stopScan();
        }
        if (BLEHandler.get() != null) {
            BLEHandler.get().disConnect();
        }
    }

    private RxBLE() {
    }
}
