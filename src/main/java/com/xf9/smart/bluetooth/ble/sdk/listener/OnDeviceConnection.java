/*
 * BleService implements these to stop scanning, log each outcome and start syncing.
 */
package com.xf9.smart.bluetooth.ble.sdk.listener;

/**
 * 蓝牙连接信息监听
 */
public interface OnDeviceConnection {
    void onConnectSuccess();

    void onConnectFailed();

    void onConnectionError();

    void onNotifyEnabled();
}
