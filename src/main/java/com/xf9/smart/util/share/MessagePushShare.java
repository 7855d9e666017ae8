/*
 * Holds on/off switches for phone-side alerts (calls, low battery, messages, weather, anti-lost,
 * screen, chat apps and health auto-check), plus call timing values and two string states, in the
 * "message_push" preference file. Switches are ints using ON (1) and OFF (0); setters store
 * whatever int is passed, so values other than 0 and 1 are kept as given. Every switch getter
 * defaults to ON except getAntiLost, which defaults to OFF.
 */
package com.xf9.smart.util.share;

import android.content.Context;

/**
 * 消息、推送、报警、来电配置信息
 */

public class MessagePushShare extends CommonPreferences {

    private static final String shareName = "message_push";

    /**
     * Key names are per-instance fields rather than constants, but every instance gets the same
     * strings, so all instances read and write the same keys.
     */
    private String CALL_START_TIME = "call_start_time";
    private String CALL_CONTINUE_TIME = "call_continue_time";
    private String CALL_STATE = "call_state";
    private String LOW_BATTERY_STATE = "low_battery_state";
    private String MESSAGE_STATE = "message_state";
    private String WEATHER_STATE = "weather_state";
    private String ANTI_LOST = "anti_lost_state";
    private String SCREEN_STATE = "screen_state";
    private String QQ_STATE = "QQ_state";
    private String WX_STATE = "Wx_state";
    private String FACEBOOK_STATE = "Facebook_state";
    private String TWITTER_STATE = "Twitter_state";
    private String WHATSAPP_STATE = "whatsapp_state";
    private String SKYPE_STATE = "skype_state";
    private String BLE_DIS_TIP = "ble_dis_tip";

    private String SWITCH_HEALTH_AUTO_CHECK = "switch_health_auto_check";
    /**
     * ON and OFF also serve as plain numbers: getCallStartTime passes ON as its default, so it
     * returns 1 when nothing is stored.
     */
    private static final int ON = 1;
    private static final int OFF = 0;

    private String SYNC_SATE = "sync_sate";

    /********APP推送消息的开关*********/
    private String APP_MESSAGE_STATE = "app_message_state";

    public MessagePushShare(Context context) {
        super(context, shareName);
    }

    public int getCallState() {
        return getValue(CALL_STATE, ON);
    }

    public void setCallState(int state) {
        setValue(CALL_STATE, state);
    }

    public int getCallStartTime() {
        // The default here is the number 1 taken from ON, not a switch state.
        return getValue(CALL_START_TIME, ON);
    }

    public void setCallStartTime(int state) {
        setValue(CALL_START_TIME, state);
    }

    public int getCallContinueTime() {
        // Defaults to 20 when nothing is stored; any int is accepted by the setter.
        return getValue(CALL_CONTINUE_TIME, 20);
    }

    public void setCallContinueTime(int state) {
        setValue(CALL_CONTINUE_TIME, state);
    }

    public int getLowBatteryState() {
        return getValue(LOW_BATTERY_STATE, ON);
    }

    public void setLowBatteryState(int state) {
        setValue(LOW_BATTERY_STATE, state);
    }

    public int getMessageState() {
        return getValue(MESSAGE_STATE, ON);
    }

    public void setMessageState(int state) {
        setValue(MESSAGE_STATE, state);
    }

    public int getWeatherState() {
        return getValue(WEATHER_STATE, ON);
    }

    public void setWeatherState(int state) {
        setValue(WEATHER_STATE, state);
    }

    public void setAntiLost(int state) {
        setValue(ANTI_LOST, state);
    }

    public int getAntiLost() {
        // The only switch here that defaults to OFF, so anti-lost reads as disabled until
        // setAntiLost stores 1.
        return getValue(ANTI_LOST, OFF);
    }

    public void setBle_dis_tip(int state) {
        setValue(BLE_DIS_TIP, state);
    }

    public int getBle_dis_tip() {
        return getValue(BLE_DIS_TIP, ON);
    }
    public void setScreenState(int state){
        setValue(SCREEN_STATE,state);
    }
    public int getScreenState(){
        return getValue(SCREEN_STATE,ON);
    }
    public void setQQState(int state){
        setValue(QQ_STATE,state);
    }
    public int getQQState(){
        return getValue(QQ_STATE,ON);
    }
    public void setWxState(int state){
        setValue(WX_STATE,state);
    }
    public int getWxState(){
        return getValue(WX_STATE,ON);
    }
    public void setFacebookState(int state){
        setValue(FACEBOOK_STATE,state);
    }
    public int getFacebookState(){
        return getValue(FACEBOOK_STATE,ON);
    }
    public void setTwitterState(int state){
        setValue(TWITTER_STATE,state);
    }
    public int getTwitterstate(){
        return getValue(TWITTER_STATE,ON);
    }
    public void setWhatsappState(int state){
        setValue(WHATSAPP_STATE,state);
    }
    public int getWhatsappState(){
        return getValue(WHATSAPP_STATE,ON);
    }
    public void setSkypeState(int state){setValue(SKYPE_STATE,state);}
    public int getSkypeState() {return getValue(SKYPE_STATE,ON);}
    /**
     * Sync state and app message state are strings defaulting to the empty string; this class
     * stores them as given and does not parse them.
     */
    public String getSyncSate(){return getValue(SYNC_SATE,"");}
    public void setSyncSate(String state){setValue(SYNC_SATE,state);}
    public  String getAppMessageState(){
        return getValue(APP_MESSAGE_STATE,"");
    }
    public void setAppMessageState(String state){
        setValue(APP_MESSAGE_STATE,state);
    }

    public int getHealthAutoCheck() {
        // Defaults to ON, so health auto-check reads as enabled until setHealthAutoCheck stores 0.
        return getValue(SWITCH_HEALTH_AUTO_CHECK, ON);
    }

    public void setHealthAutoCheck(int state) {
        setValue(SWITCH_HEALTH_AUTO_CHECK, state);
    }
}
