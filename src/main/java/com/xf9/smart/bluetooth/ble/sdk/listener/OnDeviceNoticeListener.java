/*
 * BleService decodes each raw buffer and checks it for sync-step prefixes.
 */
package com.xf9.smart.bluetooth.ble.sdk.listener;

/**
 * 蓝牙返回数据
 */
public interface OnDeviceNoticeListener {
    void onDeviceNotice(byte[] buffer);
}
