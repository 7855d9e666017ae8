/*
 * Persists app-wide settings and the last connected Bluetooth device's details in the preference
 * file named by CONFIG_NAME, through the inherited getValue, setValue and remove helpers. Each
 * getter passes a fixed default to getValue, and each setter writes one key, except setBleInfo,
 * which writes name, MAC and manufacturer together. removeBLE deletes only some of the device
 * keys, so the manufacturer and cid values outlive it.
 */
package com.xf9.smart.util.share;

import android.content.Context;

public class ConfigShare extends CommonPreferences {
    private static final String CONFIG_NAME = "sys_config";
    private static final String BLE_CONNECT_NAME = "ble_name";
    private static final String BLE_CONNECT_MAC = "ble_mac";
    private static final String BLE_CONNECT_TIME = "ble_time";
    private static final String BLE_CONNECT_MANUFACTURER = "ble_connect_manufacturer";
    private static final String APP_UNIT_TYPE = "app_unit";
    private static final String APP_TIME_TYPE = "app_time";
    private static final String APP_TEMPERATURE_TYPE = "app_temperature_type";
    private static final String APP_FIRST_RUN = "first_run";
    private static final String BLECID = "blecid";
    private static final String HAS_CHANGED = "setting_is_change";

    private Context context;
    public ConfigShare(Context context) {
        super(context, CONFIG_NAME);
    }
    /**
     * Passes false as the default, so the changed flag reads false until setHasChanged(true) is
     * written.
     */
    public boolean getHasChanged(){
        return getValue(HAS_CHANGED,false);
    }
    public void setHasChanged(boolean state){
        setValue(HAS_CHANGED,state);
    }

    public String getBleName(){
        return getValue(BLE_CONNECT_NAME,"");
    }
    /**
     * The stored int is narrowed to short, so values outside -32768..32767 wrap: a stored 40000
     * comes back as -25536.
     */
    public short getBleManufacturer(){
        return (short) getValue(BLE_CONNECT_MANUFACTURER,0);
    }
    /**
     * Writes the three keys with three separate calls; the manufacturer is kept as a full int here
     * and only narrowed when read back.
     */
    public void setBleInfo(String name,String mac,int manufacturer){
        setValue(BLE_CONNECT_NAME,name);
        setValue(BLE_CONNECT_MAC,mac);
        setValue(BLE_CONNECT_MANUFACTURER,manufacturer);
    }
    public String getBleMac(){
        return getValue(BLE_CONNECT_MAC,"");
    }

    /**
     * Passes -1 as the default, unlike the other int getters in this class, which pass 0.
     */
    public int getBleCid() {
        return getValue(BLECID, -1);
    }

    public void setBleCid(int cid) {
        setValue(BLECID, cid);
    }
    public int getAppUnit() {
        return getValue(APP_UNIT_TYPE, 0);
    }

    public void setAppUnit(int appUnit) {
        setValue(APP_UNIT_TYPE, appUnit);
    }
    public int getAppTime() {
        return getValue(APP_TIME_TYPE, 0);
    }
    public void setAppTime(int appTime) {
        setValue(APP_TIME_TYPE,appTime);
    }

    public void setAppTemperatureType(int type){
        setValue(APP_TEMPERATURE_TYPE,type);
    }
    public int getAppTemperatureType(){
        return getValue(APP_TEMPERATURE_TYPE,0);
    }

    /**
     * Passes true as the default, so this reports true until setFirstRun(false) has been stored.
     */
    public boolean isFirstRun(){
        return getValue(APP_FIRST_RUN,true);
    }
    public void setFirstRun(boolean state){
        setValue(APP_FIRST_RUN,state);
    }

    public void setBleConnectTime(int time){
        setValue(BLE_CONNECT_TIME,time);
    }
    public int getBleConnectTime(){
        return getValue(BLE_CONNECT_TIME,0);
    }
    /**
     * Removes connect time, MAC and name only; the manufacturer and cid keys are left in place, so
     * getBleManufacturer and getBleCid still return their earlier values afterwards.
     */
    public void removeBLE(){
        this.remove(BLE_CONNECT_TIME);
        this.remove(BLE_CONNECT_MAC);
        this.remove(BLE_CONNECT_NAME);
    }
}
