/*
 * Connection-state codes stored under the key "ble_state", given as four distinct hex values.
 */
package com.xf9.smart.bluetooth.ble.sdk.utils;

/**
 * 蓝牙连接的状态
 */
public interface BLEConnectionState {
    String BLE_STATE = "ble_state";
    int BLE_CONNECTED = 0x0201;
    int BLE_CONNECTING = 0x0202;
    int BLE_DISCONNECTED = 0x0203;
    int BLE_DISCONNECTING = 0x0204;
}
