/*
 * Presenter for device management, working on the bound device stored in ConfigShare and sending
 * commands through SendBleCmd. checkDeviceInfo fills the view from stored name, address and bind
 * time, and also sends a device-info request. Battery, charge state and version reach the view
 * only through the RxBus subscription, which exists between start and stop. Unbinding disconnects,
 * clears the stored device and band info, and deletes local sport, sleep, blood pressure and heart
 * rate records.
 */
package com.xf9.smart.app.device.present;

import android.content.Context;
import android.os.Bundle;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.share.ConfigShare;
import com.xf9.smart.util.share.NoticeShare;
import com.xf9.smart.util.share.RecoredShare;

import org.beldaria.lib.util.DateUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 描述：设备管理界面
 */

public class DevManagerPresentImpl implements DevManagerContract.Presenter {
    private DevManagerContract.View view;
    private ConfigShare configShare;
    private NoticeShare noticeShare;

    /**
     * deviceName holds the name read in checkDeviceInfo or the last name saved, and saveDeviceName
     * compares against it.
     */
    private String deviceName, deviceAddress;
    private Context context;

    public DevManagerPresentImpl(Context context, DevManagerContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        configShare = new ConfigShare(context);
        noticeShare = new NoticeShare(context);
    }

    @Override
    public void checkDeviceInfo() {
        //在检查设备信息的时候需要去检查设备的当前版本
        SendBleCmd.get().getDeviceInfo();
        deviceAddress = configShare.getBleMac();
        int blCBindTime = configShare.getBleConnectTime();
        int nowTimestamp = DateUtil.getNowUnixTime();
        String showTime;
        // A stored bind time of 0 means no bound device, so the unbound text is shown. Otherwise
        // AppUtil.getTime formats the time from the bind time and the current Unix time.
        if (blCBindTime != 0) {
            showTime = AppUtil.getTime(context, blCBindTime, nowTimestamp);
        } else {
            showTime = context.getString(R.string.unboundDevices);
        }

        deviceName = configShare.getBleName();

        view.setDeviceInfo(deviceName, showTime, deviceAddress);
    }

    @Override
    public void saveDeviceName(String deviceName) {
        // Null and empty names are rejected. Only a name that differs from the one read in
        // checkDeviceInfo is stored, sent to the band and reports success. Before that call, any
        // non-empty name counts as different.
        if (deviceName == null || "".equals(deviceName)) {
            view.saveNameFailed(context.getString(R.string.cannotBeNull));
            return;
        }
        if (!deviceName.equals(this.deviceName)) {
            // Only the name changes; the stored MAC and manufacturer are written back as they
            // were.
            configShare.setBleInfo(deviceName, configShare.getBleMac(), configShare.getBleManufacturer());
            SendBleCmd.get().setDeviceName(deviceName);
            this.deviceName = deviceName;
            view.saveDeviceNameSuccess();
        }
    }

    @Override
    public void confirmUnbind() {
        view.shoUnBindDialog();
    }

    @Override
    public void unBindDevice() {
        RecoredShare recoredShare = MyApp.get().getRecoredShare();
        // Disconnects first, then resets the stored record and device info. If one table delete
        // throws, the remaining deletes are skipped, but unBindSuccess is still reported.
        BLEHandler.get().disConnect();
        // The record is reset to "0" and stamped with today's date as yyyy-MM-dd.
        recoredShare.setValue("0");
        recoredShare.setTime(DateUtil.getNowStringTime("yyyy-MM-dd"));
        configShare.removeBLE();
        noticeShare.setBandInfo(0);
        try {
            DBHelper.get().getSportDao().deleteAll();
            DBHelper.get().getSleepDao().deleteAll();
            BloodPressureBean.createDao(BloodPressureBean.class).build().deleteBuilder().delete();
            DBHelper.get().getHeartRateDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.unBindSuccess();
    }

    @Override
    public void cleanDeviceData() {
        //恢复出厂设置
        SendBleCmd.get().reStartDevice();
        // Success is reported right after the command is sent, without waiting for any reply from
        // the band.
        view.cleanDataSuccess();
    }

    @Override
    public void start() {
        registerRXBus();
    }

    @Override
    public void stop() {
        unSubRX();
    }

    private Subscription subscription;

    private void registerRXBus() {
        //注册rx接收BLE数据
        if (subscription == null) {
            subscription = RxBus.getInstance().toObserverable()
                    .map(new Func1<Object, Bundle>() {
                        @Override
                        public Bundle call(Object o) {
                            // Every bus event is cast to Bundle. In RxJava a failed cast goes to
                            // the error action below and ends this subscription.
                            return (Bundle) o;
                        }
                    })
                    .subscribe(new Action1<Bundle>() {
                        @Override
                        public void call(Bundle bundle) {
                            if (bundle.containsKey("ble_info")) {
                                // ble_info layout: index 0 flag (not used here), 1 version, 2
                                // charge state, 3 battery. For example, {f, 12, 1, 80} gives
                                // battery 80 with the charging text and version 12.
                                int[] bleInfo = bundle.getIntArray("ble_info");
                                int flag = bleInfo[0];
                                int version = bleInfo[1];
                                int chargeState = bleInfo[2];
                                int battery = bleInfo[3];
                                String charging = "";
                                // State 1 gives the charging text and 3 the low-power text. State
                                // 0, or any other value such as 2, leaves the text empty.
                                switch (chargeState) {
                                    case 0x00:
                                        break;
                                    case 0x01:
                                        charging = DevManagerPresentImpl.this.context.getString(R.string.charging);
                                        break;
                                    case 0x03:
                                        //电池电量低
                                        charging = DevManagerPresentImpl.this.context.getString(R.string.LowerPower);
                                        break;
                                }
                                view.setDevBattery(battery, charging);
                                view.setDeviceVersion(version);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }


    }

    private void unSubRX() {
        //解绑RX
        if ((subscription != null) && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }


}
