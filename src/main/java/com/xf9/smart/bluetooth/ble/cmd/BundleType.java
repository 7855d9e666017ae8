/*
 * Declares string keys and integer state codes shared across the Bluetooth layer, and inherits
 * every constant of BLEConnectionState by extending it.
 */
package com.xf9.smart.bluetooth.ble.cmd;

import com.xf9.smart.bluetooth.ble.sdk.utils.BLEConnectionState;

public interface BundleType extends BLEConnectionState {

    public static final String HISTORY_HEART_RATE_SAVE_SUCCESS = "history_heart_rate_save_success";
    public static final String REAL_TIME_HEART_RATE_SAVE_SUCCESS = "real_time_heart_rate_save_success";

    public static final String GET_DFU_CONNECT_STATUS = "get_dfu_connect_status";

    public static final String GET_APP_VERSION = "get_app_version";

    public static final String REAL_TIME_HEART_RATE = "real_time_heart_rate";
    public static final String REAL_TIME_BLOOD_OXYGEN = "real_time_blood_oxygen";
    public static final String REAL_TIME_BLOOD_PRESSURE = "real_time_blood_pressure";
    public static final String REAL_TIME_STEP = "real_time_step";
    public static final String HISTORY_STEP_UPDATE_UI =  "history_step_update_ui";


    /**
     * Four consecutive codes, 0x211 to 0x214, stand for the system Bluetooth adapter turning on,
     * on, turning off and off.
     */
    public static final int SYS_BLE_STATE_TURNING_ON = 0x211;
    public static final int SYS_BLE_STATE_ON = 0x212;
    public static final int SYS_BLE_STATE_TURNING_OFF = 0x213;
    public static final int SYS_BLE_STATE_OFF = 0x214;
    public static final String BLE_SYSTEM_STATE = "ble_system_state";
    /**
     * Holds the same string as GET_DFU_CONNECT_STATUS, so the two constants compare equal and
     * cannot be told apart by value.
     */
    public static final String RETURN_DFU_CONNECT_STATUS="get_dfu_connect_status";

    public static final String BLE_INFO="ble_info";
    /**
     * Keys for an APK download's progress, its maximum, and its success or failure.
     */
    public static final String DOWNLOAD_APK_PROGRESS="download_apk_progress";
    public static final String DOWNLOAD_APK_PROGRESS_MAX="download_apk_progress_max";
    public static final String DOWNLOAD_APK_SUCCESS="download_apk_success";
    public static final String DOWNLOAD_APK_FAIL="download_apk_fail";


}
