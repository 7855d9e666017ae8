/*
 * Drives the shared BLEScanner and BLEHandler instances for the scan screen. startScanner checks
 * BLE support and enabled state, then clears the view and starts a scan whose listener forwards
 * each found device and the stop event. bindBLEDevice stops scanning, remembers the device and
 * asks BLEHandler to connect. The result arrives through onDeviceConnection, which must be
 * registered with addScanCallback. On success, the device name, address, manufacturer and connect
 * time are saved to ConfigShare before the view moves on.
 */
package com.xf9.smart.app.device.present;

import android.content.Context;

import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceConnection;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnScanBleListener;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEUtil;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.util.share.ConfigShare;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

/**
 * 描述：扫描BLE
 */

public class ScanBLEPresentImpl implements ScanBLEContract.Present {

    private Context context;
    private ScanBLEContract.View view;
    /**
     * Set in bindBLEDevice and read in onConnectSuccess, so it must be the device most recently
     * passed to bindBLEDevice.
     */
    private BleScanTool.BleDevice bleDevice;
    public ScanBLEPresentImpl(Context context, ScanBLEContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
    OnScanBleListener  scanBleListener = new OnScanBleListener() {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanning(BleScanTool.BleDevice scanResult) {
            view.addScanBLE(scanResult);
        }

        @Override
        public void onScanStop() {
            view.enableBtn();
        }


    };
    OnDeviceConnection onDeviceConnection = new OnDeviceConnection() {
        @Override
        public void onConnectSuccess() {
            // Scanning is stopped again, in case one was restarted while connecting.
            BLEScanner.get().stopScan();
            try {
                ConfigShare configShare = new ConfigShare(context);
                // If parsedAd is null, manufacturer is stored as 0. Otherwise the value is cast to
                // int.
                configShare.setBleInfo(
                        bleDevice.mDeviceName,
                        bleDevice.mDeviceAddress,
                        bleDevice.parsedAd != null ? (int) bleDevice.parsedAd.manufacturer : 0);
                configShare.setBleConnectTime(DateUtil.getNowUnixTime());
                view.openNext(bleDevice.mDeviceAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onConnectFailed() {
            view.connectError();
        }

        @Override
        public void onConnectionError() {
            view.connectException();
        }

        @Override
        public void onNotifyEnabled() {

        }
    };
    @Override
    public void startScanner(int searchTime) {
        // If BLE is unsupported or disabled, the view is told and no scan starts, so its list
        // stays as it was.
        boolean isSupportBLE = BLEUtil.get().isSupportBle(context);
        if (!isSupportBLE) {
            view.unSupportBle();
            return;
        }
        boolean isBleOpen = BLEUtil.get().isBleEnable();
        if (!isBleOpen) {
            view.unOpenBle();
            return;
        }

        // A scan already running is stopped before the new one, so the cleared list is filled only
        // by the new scan.
        if (BLEScanner.get().isScanning()) {
            BLEScanner.get().stopScan();
        }
        LogUtil.e("startScanner");
        view.clearBLEList();
        view.startSearchShow();
        view.disEnableBtn();
        BLEScanner.get().startScanDevice(scanBleListener);

    }

    @Override
    public void endScanner() {
        BLEScanner.get().stopScan();
    }

    @Override
    public void addScanCallback() {
        BLEHandler.get().addOnConnectListener(onDeviceConnection);
    }



    @Override
    public void removeScanCallback() {
        BLEHandler.get().removeConnectListener(onDeviceConnection);
    }

    @Override
    public void bindBLEDevice(BleScanTool.BleDevice bleDevice) {
        LogUtil.e("bindBLEDevice:"+bleDevice.mDeviceAddress);
        BLEScanner.get().stopScan();
        this.bleDevice = bleDevice;
        // Connects by MAC address. The result arrives through onDeviceConnection only if
        // addScanCallback was called first.
        BLEHandler.get().connectDevice(this.bleDevice.mDeviceAddress);
    }

    @Override
    public void stop() {

    }
}
