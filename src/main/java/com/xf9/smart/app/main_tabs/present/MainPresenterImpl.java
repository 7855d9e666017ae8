/*
 * Drives the main screen's top date title and the Bluetooth connection to the bound device.
 * updateDateType turns a date and a range type into a label such as today or this week, or into
 * explicit date text for a past range, and hands it to setDateTypeText. connectionBle checks
 * Bluetooth support, then whether Bluetooth is on, then whether a device MAC is stored, and
 * reports each failure to the view. With a MAC it either scans until the device appears and
 * connects, or connects directly, as BleConnectFix decides.
 */
package com.xf9.smart.app.main_tabs.present;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnScanBleListener;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEUtil;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.bluetooth.blesupport.BleConnectFix;
import com.xf9.smart.util.DZLog;

import java.util.Date;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.DateUtil;

public class MainPresenterImpl implements MainContract.Presenter {

    /**
     * Range types accepted by updateDateType; any other value leaves the title as an empty string.
     */
    private static final int SELECT_DAY = 0;
    private static final int SELECT_WEEK = 1;
    private static final int SELECT_MONTH = 2;
    private static final int SELECT_YEAR = 3;

    private MainContract.View view;
    private Context context;
    public MainPresenterImpl(Context context, MainContract.View view){
        this.context = context;
        this.view = view;
        // Registers with the view during construction, so the view has its presenter as soon as
        // this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void updateDateType(Date date, int type) {
        Date today = new Date();
        String str = "";
        switch (type) {
            case SELECT_DAY:
                str = context.getString(R.string.today);
                // Any day other than today replaces the label with the full date.
                if (!DateUtil.isSameDayDates(date, today)) {
                    str = DateUtil.getStringByDate(date, "yyyy-MM-dd");
                }
                break;
            case SELECT_WEEK:
                str = context.getString(R.string.thisWeek);
                if (!DateUtil.isSameWeekDates(date, today)) {
                    // A past week shows its first and last day as MM-dd, joined by the "to"
                    // string. The week bounds come from CalendarUtil.
                    Date firstday = CalendarUtil.getFirstDayOfWeek(date).getTime();
                    Date lastday = CalendarUtil.getLastDayOfWeek(date).getTime();
                    str = DateUtil.getStringByDate(firstday, "MM-dd") + context.getString(R.string.to)
                            + DateUtil.getStringByDate(lastday, "MM-dd");
                }
                break;
            case SELECT_MONTH:
                str = context.getString(R.string.thisMonth);
                if (!DateUtil.isSameMonthDates(date, today)) {
                    str = DateUtil.getStringByDate(date, "yyyy-MM") + context.getString(R.string.month);
                }
                break;
            case SELECT_YEAR:
                str = context.getString(R.string.thisYear);
                if (!DateUtil.isSameYearDates(date, today)) {
                    str = DateUtil.getStringByDate(date, "yyyy") + context.getString(R.string.year);
                }
                break;
        }
        view.setDateTypeText(str);
    }

    @Override
    public void connectionBle() {//连接已绑定的蓝牙设备
        if (!BLEUtil.get().isSupportBle(context)) {
            view.unSupportBle();//不支持ble
        } else if (!BLEUtil.get().isBleEnable()) {
            view.unOpenBle();//未开启
        } else {
            // Declared final so the anonymous scan listener below can read it.
            final String macAddress = MyApp.get().getConfigShare().getBleMac();
            if (TextUtils.isEmpty(macAddress)) {
                // With no bound MAC, any live connection is dropped before the view is told that
                // no device is bound.
                if (BLEHandler.get().isConnection()) {
                    BLEHandler.get().disConnect();//断开连接
                }
                view.unBindBle();//未有连接设备
            } else {
                view.startConnect();//开始蓝牙连接
                // Any running scan is stopped before a new scan or a direct connect starts.
                BLEScanner.get().stopScan();//停止扫描
                if (BleConnectFix.isNeedScanDevice()) {//需要扫描设备
                    BLEScanner.get().startScanDevice(new OnScanBleListener() {//开启扫描，停止后重新扫描
                        @Override
                        public void onScanStart() {
                            DZLog.i("扫描onScanStart");
                        }
                        @Override
                        public void onScanning(BleScanTool.BleDevice scanResult) {
                            DZLog.i("扫描=" + scanResult.mDeviceName + "  " + scanResult.mDeviceAddress);
                            BluetoothDevice device = scanResult.device;
                            // MAC strings are compared ignoring case. connectDevice runs for every
                            // matching result the scan reports.
                            if (device.getAddress().equalsIgnoreCase(macAddress)) {//若扫描到本地设备则连接该设备
                                BLEHandler.get().connectDevice(macAddress);
                            }
                        }


                        @Override
                        public void onScanStop() {
                            DZLog.i("扫描onScanStop"); //扫描停止
                            // Restarts the scan with this same listener, so scanning resumes after
                            // every stop; nothing in this listener ends the loop.
                            BLEScanner.get().startScanDevice(this);
                        }
                    });
                } else {
                    BLEHandler.get().connectDevice(macAddress);//连接设备
                }
            }
        }
    }
}
