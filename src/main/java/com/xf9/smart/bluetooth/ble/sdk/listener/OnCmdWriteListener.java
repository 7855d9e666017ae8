/*
 * Two no-argument callbacks, one for a successful write and one for a failed write.
 */
package com.xf9.smart.bluetooth.ble.sdk.listener;

public interface OnCmdWriteListener {
    void onWriteSuccess();

    void onWriteFailed();
}
