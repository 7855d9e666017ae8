/*
 * Decodes frames the band sends to the phone and acts on them. decode routes each frame by byte 1
 * (command group) to a handler, and most handlers then switch on byte 2 (function key). The
 * device-info reply is parsed, its customer id is stored in ConfigShare, and the values are
 * published on RxBus. Device-control frames trigger a photo broadcast, the find-phone alarm, or
 * call rejection or muting. Sync-data frames are forwarded to the sport, sleep and heart-rate
 * decoders. The builder field is shared between decodeDeviceControlCmd and onCreateDialog, so only
 * one find-phone dialog shows until it is confirmed.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.widget.TipsDialog;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseBleDecode;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseHeartRateDecoder;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.util.CallUtil;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.share.ConfigShare;

import org.beldaria.lib.util.LogUtil;

public class BleDecode implements BaseBleDecode {
    private Context context;
    /**
     * Non-null from onCreateDialog until the dialog's confirm button clears it. While it is set,
     * repeated find-phone frames re-post the notification but open no second dialog.
     */
    private AlertDialog.Builder builder;
    /**
     * Id used both to post and to cancel the find-phone notification, so re-posting replaces the
     * previous one instead of stacking.
     */
    private int NOTIFICATION_FLAG = 1454;
    private final NotificationManager manager;
    private TipsDialog findDevice;
    private PowerManager pm;

    public BleDecode(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void showNotification() {
        // Points the notification sound at the app's own raw resource msg.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.msg);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setTicker(context.getString(R.string.find_phone));
        notification.setContentTitle(context.getString(R.string.find_phone));
        notification.setContentText(context.getString(R.string.find_phone_now));
        notification.setAutoCancel(true);
        // Ongoing keeps the user from swiping the notification away; the confirm button in
        // onCreateDialog is what cancels it.
        notification.setOngoing(true);
        notification.setSmallIcon(R.mipmap.icon_alarm);
        // Android reads this pattern as delay then vibrate, alternating: wait 1 s, vibrate 3 s,
        // wait 1 s, vibrate 3 s.
        notification.setVibrate(new long[]{1000, 3000, 1000, 3000});

        notification.setSound(soundUri);
        Notification n = notification.build();
        // This adds FLAG_INSISTENT to the flags build() set, which repeats the sound until the
        // notification is cancelled.
        n.flags |= Notification.FLAG_INSISTENT;
        manager.notify(NOTIFICATION_FLAG, n);

        PowerManager.WakeLock mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        // The timeout form releases the lock on its own after 15000 ms, so no release call is
        // needed.
        mWakeLock.acquire(15 * 1000);                   //亮屏15S
    }

    @Override
    public void decode(byte[] bytes) {
        // Frames shorter than 3 bytes are ignored. Byte 0 is not examined, and a group outside 0–7
        // matches no case and does nothing.
        if (bytes.length >= 3) {
            int commandOne = ByteUtil.cbyte2Int(bytes[1]);

            switch (commandOne) {
                case 0:
                    decodeSystemCmd(bytes);
                    break;

                case 1:
                    decodeGetCmd(bytes);
                    break;

                case 2:
                    decodeSettingCmd(bytes);
                    break;

                case 3:
                    decodeBindCmd(bytes);
                    break;

                case 4:
                    decodeNoticeCmd(bytes);
                    break;

                case 5:
                    decodeAppControlCmd(bytes);
                    break;

                case 6:
                    decodeDeviceControlCmd(bytes);
                    break;

                case 7:
                    decodeSyncDataCmd(bytes);
                    break;
            }
        }
    }

    private void decodeSystemCmd(byte[] bytes) {
        // Only 4-byte frames are handled. Bytes 2 and 3 both equal to 0x01 make the app drop the
        // BLE connection.
        if (bytes.length == 4) {
            if (bytes[2] == 0x01 && bytes[3] == 0x01) {
                BLEHandler.get().disConnect();

                DZLog.i("设备在重启,APP先断开数据,否则出现连接不上的bug");

            } else {
                ByteUtil.cbyte2Int(bytes[3]);
            }
        }
    }

    private void decodeGetCmd(byte[] bytes) {
        // Reads bytes[2] without its own length check; decode's minimum of 3 bytes covers it. Only
        // key 2, device info, is handled.
        int functionKey = ByteUtil.cbyte2Int(bytes[2]);

        switch (functionKey) {
            // 设备信息
            case 2:
                decodeDeviceInfo(bytes);
                break;
        }
    }

    private void decodeSettingCmd(byte[] bytes) {

    }

    private void decodeBindCmd(byte[] bytes) {

    }

    private void decodeNoticeCmd(byte[] bytes) {

    }

    private void decodeAppControlCmd(byte[] bytes) {

    }

    private void decodeDeviceControlCmd(byte[] bytes) {
        // Needs at least 4 bytes because key 3 reads bytes[3].
        if (bytes.length >= 4) {
            int functionKey = ByteUtil.cbyte2Int(bytes[2]);

            switch (functionKey) {
                // 拍照
                case 1:
                    // Broadcast only; any registered receiver for this action performs the
                    // capture.
                    Intent intent2 = new Intent("action.take.photo");
                    context.sendBroadcast(intent2);
                    break;

                // 设备端查找手机
                case 2:
                    // The notification is posted on every request, but a dialog is built only when
                    // none is open.
                    showNotification();
                    if (builder == null) {
                        onCreateDialog();
                    }
                    break;

                // 挂断电话 / 静音
                case 3:
                    // Value 1 rejects the call, value 2 mutes the ringer, and any other value is
                    // ignored.
                    if (bytes[3] == 0x01) {
                        CallUtil.getInstance().rejectCall(context);
                    } else if (bytes[3] == 0x02) {
                        CallUtil.getInstance().toggleRingerMute(context, true);
                    }
                    break;
            }
        }
    }

    private void decodeSyncDataCmd(byte[] bytes) {
        if (bytes.length >= 3) {
            int functionKey = ByteUtil.cbyte2Int(bytes[2]);
            LogUtil.e("functionKey :" + functionKey);
            switch (functionKey) {
                case 1:
                    LogUtil.e("实时计步数据");
                    SportDecoder.get().decoderRealTime(bytes);
                    break;

                case 2:
                    // For a 7-byte frame, a non-zero sum of bytes 5 and 6 is only logged as blood
                    // pressure, otherwise as heart rate. The whole frame then goes to
                    // BaseHeartRateDecoder whatever its length.
                    if (bytes.length == 7) {
                        if((bytes[5]+bytes[6])!=0){
                            LogUtil.e("实时血压数据");
                        }else {
                            LogUtil.e("实时心率数据");
                        }

                    }
                    BaseHeartRateDecoder.get().decoderRealTime(bytes);
                    break;

                case 4:
                    LogUtil.e("睡眠大数据");
                    SleepDecoder.get().decodeSleep(bytes);
                    break;

                case 7:
                    HealthHeartDecode.getInstance().decode(bytes);
                    break;

                case 3:
                    SportDecoder.get().decoderSport(bytes);
                    break;
                case 5:
                    SportDecoder.get().decoderDistance(bytes);
                    break;
                case 6:
                    SportDecoder.get().decoderCal(bytes);
                    break;
                // Keys 255, 254 and 253 act as end markers: they call the finish method of the
                // sport, sleep and fixed heart-rate decoders without passing any frame.
                case 255:
                    SportDecoder.get().decoderFinish();
                    break;

                case 254:
                    SleepDecoder.get().decodeFinish();
                    break;
                case 8:
                    FixedHeartRateDecoder.get().getBuffer(bytes, 1);
                    break;

                case 253:
                    FixedHeartRateDecoder.get().decodeFinish();
                    break;
            }
        }
    }


    private void decodeDeviceInfo(byte[] bytes) {
        try {
            // Layout: bytes 3–4 device type, byte 5 software version, byte 6 charger state, byte 7
            // power value. A frame shorter than 8 bytes throws here, the exception is swallowed
            // below, and nothing is published.
            int deviceType = ByteUtil.cbyte2intHigh(bytes, 3, 2);
            int softVersion = ByteUtil.cbyte2Int(bytes[5]);
            int chargerSate = ByteUtil.cbyte2Int(bytes[6]);
            int powerValue = ByteUtil.cbyte2Int(bytes[7]);


            if (bytes.length >= 10) {
                // Optional big-endian customer id in bytes 8–9, e.g. 0x01, 0x2C gives 256 + 44 =
                // 300. It is saved before the bundle is sent.
                int customerId = ((bytes[8] & 0xFF) << 8) | (bytes[9] & 0xFF);
                new ConfigShare(MyApp.getContext()).setBleCid(customerId);
            }

            Bundle bundle = new Bundle();
            // Subscribers read "ble_info" by position: type, software version, charger state,
            // power.
            bundle.putIntArray("ble_info", new int[]{deviceType, softVersion, chargerSate, powerValue});
            RxBus.getInstance().send(bundle);

        } catch (Exception e) {

        }
    }


    public void onCreateDialog() {
        // Built on the application context with a TYPE_SYSTEM_ALERT window, so it can show without
        // an activity in front; Android requires the system alert window permission for that.
        builder = new AlertDialog.Builder(MyApp.getContext());
        builder.setIcon(R.mipmap.icon_alarm);
        builder.setTitle(R.string.find_phone);
        builder.setMessage(R.string.find_phone_now);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming is the only way to stop the insistent notification and to reset
                // builder so that a later find-phone request shows a dialog again.
                manager.cancel(NOTIFICATION_FLAG);
                builder = null;
            }
        });
        // Both flags keep back and outside touches from dismissing the dialog. Dismissing it that
        // way would leave builder set, and later requests would show no dialog.
        builder.setCancelable(false);
        AlertDialog alterDialog = builder.create();
        alterDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alterDialog.setCanceledOnTouchOutside(false);
        alterDialog.show();
    }
}
