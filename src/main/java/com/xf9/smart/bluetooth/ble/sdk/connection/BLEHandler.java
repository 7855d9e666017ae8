/*
 * Drives one BLE device link through RxAndroidBle. connectDevice first tears down any previous
 * link, resolves the address to a device, builds a shared connection observable and subscribes to
 * it. On the first emission it reports the result to the listeners in BleConnect and starts
 * enabling notifications. Writes and notification setups flatMap onto that same shared observable
 * and report through the BleConnect hooks. The fields bleDevice, connectionObservable, subscribe,
 * isConnecting and index are shared across these methods; disConnect resets them and emits on
 * disconnectTriggerSubject, which ends the chain through takeUntil. A single instance is created
 * by init and returned by get, which yields null until init has run.
 */
package com.xf9.smart.bluetooth.ble.sdk.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.internal.ConnectionSetup;
import com.polidea.rxandroidble.internal.connection.Connector;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnCmdWriteListener;
import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;
import com.xf9.smart.bluetooth.ble.sdk.utils.BLE_UUID;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.util.DZLog;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class BLEHandler extends BleConnect {

    /**
     * True from the moment connectDevice subscribes until the first connection emission or error;
     * disConnect also clears it.
     */
    private boolean isConnecting;
    /**
     * Position in BLE_UUID.UUID_NOTIFY of the next notification to enable; connectDevice resets it
     * to 0, and so does enableNotice once it passes the end of the array.
     */
    private int index = 0;

    public BLEHandler(Context context) {
        super(context);
    }


    /**
     * Process-wide instance; it stays null until init is called.
     */
    protected static BLEHandler bleHandler;

    public static void init(Context context) {
        // Later init calls keep the first instance and ignore the context passed in.
        if (bleHandler == null) {
            bleHandler = new BLEHandler(context);
        }
    }


    /**
     * Emitting here completes the connection chain through takeUntil; a PublishSubject only
     * reaches current subscribers, so earlier emissions do not affect chains built later.
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Subscription created by connectDevice that keeps the shared connection open.
     */
    private Subscription subscribe;


    protected RxBleDevice bleDevice;

    /**
     * Shared chain built by prepareConnectionObservable; it is null after disConnect or after the
     * chain unsubscribes, and sendCmd and enableNotice do nothing while it is null.
     */
    private Observable<RxBleConnection> connectionObservable;
    /**
     * Makes connectionStateChanges subscribe only once per handler, so state messages follow the
     * device that was present on that first call.
     */
    private boolean isInitStateListener = false;


    /**
     * 初始化蓝牙监听
     */
    protected void initObservable(String address) {
        // Only resolves the address to a device object; the connection is opened later by
        // subscribing to connectionObservable.
        bleDevice = rxBleClient.getBleDevice(address);
        if (!isInitStateListener) {
            connectionStateChanges();
        }
    }


    public BluetoothDevice getBluetoothDevice() throws Exception {
        // Throws NullPointerException when bleDevice is null, for example after disConnect.
        return bleDevice.getBluetoothDevice();
    }


    /**
     * Reads the library's connection state rather than isConnecting, and returns false when no
     * device is set.
     */
    public boolean isConnection() {
        boolean isConnect = false;

        if (bleDevice != null) {
            RxBleConnection.RxBleConnectionState state = bleDevice.getConnectionState();
            if (state == RxBleConnection.RxBleConnectionState.CONNECTED) {
                isConnect = true;
            }
        }
        return isConnect;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public static BLEHandler get() {
        return bleHandler;
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        isConnecting = false;
        try {
            // The trigger fires first so the takeUntil chain completes, then the subscription is
            // dropped and the references are cleared, so the next connectDevice builds everything
            // fresh.
            disconnectTriggerSubject.onNext(null);
            if (subscribe != null) {
                subscribe.unsubscribe();
            }
            bleDevice = null;
            connectionObservable = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 连接
     */
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {

        // autoConnect is passed through unchanged; suppressing the illegal-operation check stops
        // the library from rejecting operations based on the characteristic's declared properties.
        ConnectionSetup options = new ConnectionSetup.Builder()
                .setAutoConnect(autoConnect)
                .setSuppressIllegalOperationCheck(true)
                .build();
        return establishConnection(options);
    }


    public Observable<RxBleConnection> establishConnection(ConnectionSetup options) {

        // defer runs the reflection and the compare-and-set for each subscriber at subscribe time,
        // so every subscriber sees the current bleDevice.
        return Observable.defer(new Func0<Observable<RxBleConnection>>() {
            AtomicBoolean isConnected;
            Connector connector = null;

            @Override
            public Observable<RxBleConnection> call() {
                Observable<RxBleConnection> observable;
                if (bleDevice == null) {
                    // With no device, subscribers receive onCompleted and no connection.
                    observable = Observable.empty();
                } else {
                    // The device's private connector and connection flag are read via reflection
                    try {
                        Field fieldConnect = bleDevice.getClass().getDeclaredField("connector");
                        Field fieldAtomic = bleDevice.getClass().getDeclaredField("isConnected");
                        fieldConnect.setAccessible(true);
                        fieldAtomic.setAccessible(true);
                        this.connector = (Connector) fieldConnect.get(bleDevice);
                        isConnected = (AtomicBoolean) fieldAtomic.get(bleDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // compareAndSet lets only one subscriber open a connection while the flag is
                    // true, and any other subscriber gets an empty observable; unsubscribing
                    // resets the flag so the device can connect again.
                    observable = isConnected.compareAndSet(false, true)
                            ? connector.prepareConnection(options).doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            isConnected.set(false);
                        }
                    }) : Observable.empty();
                }
                return observable;
            }
        });

    }


    private Observable<RxBleConnection> prepareConnectionObservable() {
        // autoConnect false asks for a direct connection attempt.
        Observable<RxBleConnection> rxBleConnectionObservable = establishConnection(false);
        // takeUntil ends the chain when disConnect fires; clearing the field on unsubscribe forces
        // a rebuild; ConnectionSharingAdapter lets later writes and notification setups share this
        // one connection instead of opening new ones.
        return rxBleConnectionObservable
                .takeUntil(disconnectTriggerSubject)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        connectionObservable = null;
                    }
                })
                .compose(new ConnectionSharingAdapter());
    }

    /**
     * 连接状态监听
     */
    protected void connectionStateChanges() {
        // Without a device nothing is subscribed and the guard flag stays false, so a later
        // initObservable call tries again.
        if (bleDevice != null) {
            bleDevice.observeConnectionStateChanges()
                    .subscribe(
                            new Action1<RxBleConnection.RxBleConnectionState>() {
                                @Override
                                public void call(RxBleConnection.RxBleConnectionState rxBleConnectionState) {
                                    // Each state is turned into an RxBus message by
                                    // BleConnect.sendState.
                                    sendState(rxBleConnectionState);
                                }
                            },

                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    BLELog.e("rxBleConnectionState--->>  error");
                                    throwable.printStackTrace();
                                }
                            }
                    );
            isInitStateListener = true;
        }
    }

    public void connectDevice(String address) {

        DZLog.i("连接设备：" + address);
        // Makes notification enabling start again from the first UUID for the new connection.
        index = 0;
        // After disConnect the field connectionObservable is null, so the check below always
        // builds a new chain.
        disConnect();
        initObservable(address);
        if (connectionObservable == null) {
            connectionObservable = prepareConnectionObservable();
        }

        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // Set before subscribing, so isConnecting() reports true while the connection attempt is
        // in progress.
        isConnecting = true;
        subscribe = connectionObservable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(
                        new Action1<RxBleConnection>() {
                            @Override
                            public void call(RxBleConnection rxBleConnection) {
                                isConnecting = false;
                                // The emission is checked against the library state before success
                                // is reported; if the device is not connected, onConnectFailed is
                                // sent instead.
                                if (isConnection()) {
                                    onConnectSuccess();
                                    // Starts the timed chain that enables each notify UUID in
                                    // turn.
                                    enableNotice();
                                    BLELog.e("connectDevice success");
                                } else {
                                    onConnectFailed();
                                    BLELog.e("connectDevice disConnect");
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                isConnecting = false;
                                BLELog.e("connectDevice Throwable=" + throwable);
                                throwable.printStackTrace();
                                // An error counts as a connection error only when the device is
                                // not connected; otherwise it is only logged.
                                if (!isConnection()) {
                                    onConnectionError();
                                }
                                subscribe.unsubscribe();
                            }
                        }
                );
    }


    /**
     * 发送指令
     */
    public void sendCmd(byte[] cmdBuffer, OnCmdWriteListener cmdWriteListener) {
        // The listener stays stored after this call, so writes made through sendCmd(byte[], int)
        // also report to it.
        this.onCmdWriteListener = cmdWriteListener;
        // This overload always writes to the first write characteristic.
        UUID uuid = BLE_UUID.UUID_WRITE[0];
        sendCmd(cmdBuffer, uuid);
    }

    public void sendCmd(byte[] cmdBuffer, int index) {
        // index must be a valid position in UUID_WRITE, or ArrayIndexOutOfBoundsException is
        // thrown.
        UUID uuid = BLE_UUID.UUID_WRITE[index];
        sendCmd(cmdBuffer, uuid);
    }

    /**
     * Enables UUID_NOTIFY[index], advances index, and on non-I6 devices calls itself again after
     * 200 ms. With a three-entry array the calls run at 0, 200 and 400 ms, and at 600 ms index is
     * 3, so it resets to 0 and stops. On I6 devices only the first UUID is enabled and index is
     * left at 1.
     */
    private void enableNotice() {
        if (index >= BLE_UUID.UUID_NOTIFY.length) {
            index = 0;
        } else {
            UUID uuid = BLE_UUID.UUID_NOTIFY[index];
            enableNotice(uuid);
            index++;
            // The delay spaces out the notification setups; the I6 check is made when the callback
            // runs, not when it is scheduled.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DeviceType.isI6()) {
                        enableNotice();
                    }
                }
            }, 200);

        }
    }


    /**
     * 发送指令
     */
    public void sendCmd(final byte[] cmd, final UUID uuid) {
        // With no chain the write is silently skipped; when the device is not connected it is only
        // logged.
        if (connectionObservable != null) {

            if (!isConnection()) {
                BLELog.e("sendCmd  ............设备未连接");
            } else {
                // Subscribing joins the shared connection and performs one write per call;
                // callbacks run on the main thread.
                connectionObservable
                        .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                                return rxBleConnection.writeCharacteristic(uuid, cmd);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           BLELog.e("uuid: 发送异常--->>" + throwable);
                                       }
                                   }
                        )
                        .subscribe(
                                new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] bytes) {
                                        final String s = "发送成功:" + DZLog.getHexString(bytes);
                                        DZLog.e(s);
                                        DZLog.printToDisk(s);

                                        // Forwards to the listener saved by sendCmd(byte[],
                                        // OnCmdWriteListener), if one is set.
                                        onWriteSuccess();

                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                        // Any write failure tears down the whole connection;
                                        // onWriteFailed is not called on this path.
                                        disConnect();
                                        BLELog.e("uuid: 发送异常--->>" + throwable);
                                    }
                                }

                        )

                ;
            }
        }
    }

    /**
     * Leaves all result handling to the caller: no logging of the written bytes, no onWriteSuccess
     * and no disconnect on error.
     */
    public void sendCmd(final byte[] cmd, final UUID uuid, final Action1<byte[]> onNext, final Action1<Throwable> onError) {
        if (connectionObservable != null) {

            if (!isConnection()) {
                BLELog.e("sendCmd  ............设备未连接");
            } else {
                connectionObservable
                        .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                                return rxBleConnection.writeCharacteristic(uuid, cmd);
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onNext, onError);

            }
        }
    }

    public Observable<RxBleConnection> getConnectionObservable() {
        // If the chain is gone while the library still reports a connection, the static instance
        // is disconnected; the return value is then still null.
        if (connectionObservable == null && isConnection()) {
            get().disConnect();
        }

        return connectionObservable;
    }


    /**
     * 蓝牙数据通知
     */
    protected void enableNotice(final UUID uuid) {
        // setupNotification emits an inner observable once the notification is configured;
        // doOnNext reports that, and the second flatMap flattens it into the stream of byte
        // arrays. Each call adds one subscription per UUID that lasts as long as the shared
        // connection.
        BLELog.e("通知开启中...");
        if (connectionObservable != null) {
            if (!isConnection()) {
                BLELog.e("enableNotice  ............设备未连接");
            } else {
                connectionObservable
                        .flatMap(new Func1<RxBleConnection, Observable<Observable<byte[]>>>() {
                            @Override
                            public Observable<Observable<byte[]>> call(RxBleConnection rxBleConnection) {
                                return rxBleConnection.setupNotification(uuid);
                            }
                        })
                        .doOnNext(new Action1<Observable<byte[]>>() {
                            @Override
                            public void call(Observable<byte[]> observable) {
                                // Fires once for each UUID enabled, so connection listeners may
                                // receive several calls per connection.
                                onNotifyEnabled();
                                BLELog.e("Notifications has been set up");
                                DZLog.printToDisk("通知开启成功");
                            }
                        })
                        .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> observable) {
                                return observable;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] bytes) {
                                        final String s = "通知接收:" + DZLog.getHexString(bytes);
                                        DZLog.printToDisk(s);
                                        DZLog.e(s);
                                        onDeviceNotice(bytes);

                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        BLELog.e("Notifications has been error" + throwable.toString());
                                        // A failure on any notification stream tears down the
                                        // whole connection.
                                        disConnect();

                                        DZLog.printToDisk("通知开启失败");

                                        throwable.printStackTrace();
                                    }
                                }
                        );

            }
        }
    }


}
