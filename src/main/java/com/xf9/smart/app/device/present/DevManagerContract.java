/*
 * Contract between the device-management screen and its presenter. The presenter reads the stored
 * device details, renames the device, unbinds it and resets it, and the view receives each
 * outcome: device info, battery and charge text, firmware version, and success or failure of
 * rename, unbind and reset.
 */
package com.xf9.smart.app.device.present;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

/**
 * 描述：设备管理
 */

public interface DevManagerContract {

    interface View extends BaseView<Presenter> {
        void setDeviceInfo(String deviceName, String blCBindTime, String macAddress);

        void saveDeviceNameSuccess();

        void setDevBattery(int battery, String charging);

        void setDeviceVersion(int deviceVersion);

        void saveNameFailed(String msg);

        /**
         * confirmUnbind only asks for this dialog. The actual unbinding happens in unBindDevice.
         */
        void shoUnBindDialog();

        void unBindSuccess();

        void cleanDataSuccess();

        void cleanDataFailed();
    }


    interface Presenter extends BasePresenter {
        /**
         * 查询设备基本信息
         */
        void checkDeviceInfo();

        /**
         * 保存设备名字
         */
        void saveDeviceName(String deviceName);

        /**
         * 设备解绑
         */
        void confirmUnbind();

        /**
         * 解绑设备
         */
        void unBindDevice();

        /**
         * 恢复出厂设置
         */
        void cleanDeviceData();
    }
}
