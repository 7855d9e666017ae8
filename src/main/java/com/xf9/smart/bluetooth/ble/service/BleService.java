/*
 * Background Android service that links the BLE connection to decoding and data sync. On create it
 * registers notice and connection listeners with BLEHandler, selects the UUIDs and decoder for the
 * current device type, starts a repeating timer and registers a NotificationReceiver; onDestroy
 * undoes each of these. When notify is enabled it requests time sync and device info. After that,
 * every incoming buffer is decoded and then matched against fixed hex prefixes, each of which
 * sends the next sync request, until the smart-settings reply ends the chain. bleDecode and
 * isSynced are shared between the notice callback and worker threads.
 */
package com.xf9.smart.bluetooth.ble.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xf9.smart.app.service.NotificationReceiver;
import com.xf9.smart.bluetooth.ble._UUID;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.decoder.BleDecode;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseBleDecode;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceConnection;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceNoticeListener;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBLE;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blei6._UUIDI6;
import com.xf9.smart.bluetooth.blei6.decoder.BleI6Decode;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.SettingBleSyncUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BleService extends Service {
    private Timer timer;
    /**
     * 1000 * 60 * 10 ms is ten minutes, used both as the first delay and as the repeat interval.
     */
    private static int PERIOD = 1000 * 60 * 10;
    private BaseBleDecode bleDecode;
    /**
     * Cleared when a new sync begins and set once the settings reply starts its push. While it is
     * true, incoming buffers trigger no sync steps.
     */
    private boolean isSynced;
    private NotificationReceiver notificationReceiver;
    OnDeviceNoticeListener onDeviceNoticeListener = new OnDeviceNoticeListener() {
        @Override
        public void onDeviceNotice(byte[] buffer) {
            // Decoding and the sync check sit in separate try blocks, so a failure in one still
            // lets the other run for the same buffer.
            try {
                bleDecode.decode(buffer);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                startSync(buffer);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    OnDeviceConnection onDeviceConnection = new OnDeviceConnection() {
        @Override
        public void onConnectSuccess() {
            // Relies on BLEScanner.init having run, since get() returns null otherwise.
            BLEScanner.get().stopScan();
            DZLog.printToDisk("连接成功");
            Log.e("connect","连接成功");
            // Re-evaluated after connecting so the UUIDs and the bleDecode instance match the
            // device type DeviceType reports now.
            reloadDeviceType();

        }

        @Override
        public void onConnectFailed() {
            DZLog.printToDisk("连接失败");
        }

        @Override
        public void onConnectionError() {
            DZLog.printToDisk("连接异常");
        }

        @Override
        public void onNotifyEnabled() {
            // Runs on a new thread because startSync sleeps 300 ms before writing, which keeps the
            // callback thread free.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startSync();
                }
            }).start();
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BLEHandler.get().addOnNoticeListener(onDeviceNoticeListener);
        BLEHandler.get().addOnConnectListener(onDeviceConnection);
        // Sets bleDecode, which every incoming notice needs.
        reloadDeviceType();
        sendData();
        notificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xf9.smartreceive_broadcast");
        registerReceiver(notificationReceiver, intentFilter);
    }

    private void reloadDeviceType() {
        // I6 devices receive their WRITE UUID for both the write and notify arguments, while other
        // devices pass a separate NOTIFY UUID.
        if (DeviceType.isI6()) {
            RxBLE.init(BleService.this, _UUIDI6.SERVICE, _UUIDI6.DESC,
                    _UUIDI6.WRITE, _UUIDI6.WRITE);
            bleDecode = new BleI6Decode(BleService.this);
        } else {
            RxBLE.init(BleService.this,  _UUID.SERVICE, _UUID.DESC,
                    _UUID.WRITE, _UUID.NOTIFY);
            bleDecode = new BleDecode(BleService.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BLEHandler.get().removeNoticeListener(onDeviceNoticeListener);
        BLEHandler.get().removeConnectListener(onDeviceConnection);
        unregisterReceiver(notificationReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops any queued heart-rate message so none runs after the service is gone.
        handler.removeMessages(1);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startSync(byte[] buffer) {
        if (isSynced) {
            return;
        }
        // Each prefix is tested with its own if, and a reply starting with a given prefix triggers
        // only its step. For example, a buffer beginning 05020101 makes the app send the user
        // info.
        if (SendBleCmd.startWith(buffer, "05020101")) {//用户信息
            AppUtil.sendUserInfo(BleService.this);
        }
        if (SendBleCmd.startWith(buffer, "05020201")) {//实时步数
            SendBleCmd.get().syncRealTimeSport();
        }
        if (SendBleCmd.startWith(buffer, "05070100")) {//运动记录
            SendBleCmd.get().syncSport();
        }
        if (SendBleCmd.startWith(buffer, "0507FF01")) {//睡眠记录
            SendBleCmd.get().syncSleep();
        }
        // Pushes the settings on a worker thread with a 2 s pause after the heart-rate request and
        // 500 ms between the remaining steps, about 4 s in all. isSynced is set at once, so
        // buffers arriving meanwhile cannot start the chain again.
        if (SendBleCmd.startWith(buffer, "0507FE01")) {//智能设置
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SendBleCmd.get().syncHeartRate();
                        Thread.sleep(2000);
                        SettingBleSyncUtil.syncDrinkSetting();
                        Thread.sleep(500);
                        SettingBleSyncUtil.syncAlarmSetting();
                        Thread.sleep(500);
                        SettingBleSyncUtil.syncLongSitSetting();
                        Thread.sleep(500);
                        SettingBleSyncUtil.syncAutoCheckSetting();
                        Thread.sleep(500);
                        SettingBleSyncUtil.syncScheduleSetting();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            isSynced = true;
        }
        if (SendBleCmd.startWith(buffer, "0507FD01")) {//心率大数据
            DZLog.i("心率大数据同步完成");
        }
    }

    /**
     * Called off the main thread. It resets isSynced so that every new connection reruns the whole
     * chain, and the two requests it sends start that chain.
     */
    private void startSync() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isSynced = false;
        SendBleCmd.get().syncTime();
        SendBleCmd.get().getDeviceInfo();
    }

    private void sendData() {
        if (timer == null) {
            timer = new Timer();
        }
        // A TimerTask can be scheduled only once, so sendData must run only once per service
        // instance, as it does from onCreate.
        timer.schedule(timerTask, PERIOD, PERIOD);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread every ten minutes. Only when the current device advertising
            // ID equals 1045 does it post message 1, so the heart-rate sync runs on the handler's
            // looper.
            if (DeviceType.getCurrentDeviceAdvID() == 1045) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * With no Looper argument, this handler binds to the looper of the thread that constructs the
     * service, which for an Android service is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SendBleCmd.get().syncHeartRate();
                    break;
            }
        }
    };
}
