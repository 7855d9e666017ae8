/*
 * Holds the RxBleClient and the listener lists, and sends connection, write and notification
 * events out to registered listeners; it implements the same listener interfaces so the subclass
 * can call them as hooks. isNotifyEnabled is set by onNotifyEnabled and by every incoming notice,
 * and cleared on connect success, connect failure, connection error and write failure. Raw
 * connection states are published on RxBus as a Bundle holding an integer under "ble_state".
 */
package com.xf9.smart.bluetooth.ble.sdk.connection;

import android.content.Context;
import android.os.Bundle;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnCmdWriteListener;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceConnection;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceNoticeListener;
import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BleConnect implements OnDeviceConnection, OnCmdWriteListener, OnDeviceNoticeListener {

    protected Context context;
    protected RxBleClient rxBleClient;


    /**
     * A single listener for write results, replaced whenever a caller supplies a new one.
     */
    protected OnCmdWriteListener onCmdWriteListener;

    protected boolean isNotifyEnabled;

    /**
     * Copy-on-write lists let listeners add or remove themselves during dispatch, because each
     * loop iterates over a snapshot; duplicates are allowed, so a listener added twice is called
     * twice.
     */
    protected List<OnDeviceNoticeListener> noticeListenerList;
    protected List<OnDeviceConnection> connectionList;

    public boolean isNotifyEnabled() {
        return isNotifyEnabled;
    }

    public BleConnect(Context context) {
        this.context = context;
        // Each instance creates its own client from the given context.
        rxBleClient = RxBleClient.create(context);


        noticeListenerList = new CopyOnWriteArrayList<>();
        connectionList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onWriteSuccess() {
        if (onCmdWriteListener != null) {
            onCmdWriteListener.onWriteSuccess();
        }
    }


    @Override
    public void onWriteFailed() {
        // A failed write also clears the notification flag.
        isNotifyEnabled = false;
        if (onCmdWriteListener != null) {
            onCmdWriteListener.onWriteFailed();
        }
    }

    @Override
    public void onNotifyEnabled() {
        isNotifyEnabled = true;
        for (OnDeviceConnection onDeviceConnection : connectionList) {
            onDeviceConnection.onNotifyEnabled();
        }
    }


    @Override
    public void onConnectSuccess() {

        // A fresh connection has no notifications yet, so the flag stays false until
        // onNotifyEnabled or the first notice arrives.
        isNotifyEnabled = false;
        for (OnDeviceConnection onDeviceConnection : connectionList) {
            onDeviceConnection.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailed() {
        isNotifyEnabled = false;
        for (OnDeviceConnection onDeviceConnection : connectionList) {
            onDeviceConnection.onConnectFailed();
        }
    }

    @Override
    public void onConnectionError() {
        isNotifyEnabled = false;
        for (OnDeviceConnection onDeviceConnection : connectionList) {
            onDeviceConnection.onConnectionError();
        }
    }

    @Override
    public void onDeviceNotice(byte[] buffer) {
        // Any received data shows notifications are working, so the flag is set even if
        // onNotifyEnabled was not seen.
        isNotifyEnabled = true;
        for (OnDeviceNoticeListener onDeviceNoticeListener : noticeListenerList) {
            onDeviceNoticeListener.onDeviceNotice(buffer);
        }
    }

    public void addOnNoticeListener(OnDeviceNoticeListener listener) {
        noticeListenerList.add(listener);
    }

    public void removeNoticeListener(OnDeviceNoticeListener listener) {
        if (noticeListenerList.contains(listener)) {
            noticeListenerList.remove(listener);
        }
    }

    public void addOnConnectListener(OnDeviceConnection listener) {
        connectionList.add(listener);
    }

    public void removeConnectListener(OnDeviceConnection listener) {
        if (connectionList.contains(listener)) {
            connectionList.remove(listener);
        }
    }

    /**
     * 发送连接状态
     */
    protected void sendState(RxBleConnection.RxBleConnectionState rxBleConnectionState) {
        // CONNECTED maps to 513, CONNECTING to 514, DISCONNECTED to 515 and DISCONNECTING to 516;
        // any other state sends nothing.
        if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTED) {
            BLELog.e("rxBleConnectionState ---------->>>>>>>>>:" + RxBleConnection.RxBleConnectionState.CONNECTED);

            sendMessage(513);
        }
        if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTING) {
            BLELog.e("rxBleConnectionState ---------->>>>>>>>>:" + RxBleConnection.RxBleConnectionState.CONNECTING);

            sendMessage(514);
        }
        if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            BLELog.e("rxBleConnectionState ---------->>>>>>>>>:" + RxBleConnection.RxBleConnectionState.DISCONNECTED);

            sendMessage(515);
        }
        if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.DISCONNECTING) {
            BLELog.e("rxBleConnectionState ---------->>>>>>>>>:" + RxBleConnection.RxBleConnectionState.DISCONNECTING);

            sendMessage(516);
        }
    }


    /**
     * RxBus subscribers read the code back from the "ble_state" key.
     */
    private void sendMessage(int message) {
        Bundle bundle = new Bundle();
        bundle.putInt("ble_state", message);
        RxBus.getInstance().send(bundle);

    }
}
