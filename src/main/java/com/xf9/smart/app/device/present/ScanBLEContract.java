/*
 * Contract between the scan screen and its presenter. Present starts and stops scans, attaches and
 * detaches the connection listener, and connects the chosen device. View receives scan results,
 * Bluetooth support or enable problems, and the connection outcome. addScanCallback and
 * removeScanCallback cover connection events, not scan results.
 */
package com.xf9.smart.app.device.present;

import com.xf9.smart.bluetooth.ble.util.BleScanTool;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

/**
 * 描述：扫描BLE
 */

public interface ScanBLEContract {
    interface View extends BaseView<Present>{
        void unSupportBle();
        void unOpenBle();
        void startSearchShow();
        void addScanBLE(BleScanTool.BleDevice scanResult);
        void clearBLEList();
        void disEnableBtn();
        void enableBtn();
        void connectError();
        void connectException();
        void openNext(String macAddress);
    }

    interface Present extends BasePresenter{
        void startScanner(int searchTime);
        void endScanner();
        void addScanCallback();
        void removeScanCallback();
        void bindBLEDevice(BleScanTool.BleDevice scanBLE);
    }
}
