/*
 * Stores notification switches as booleans, along with a few tags and version fields, in the
 * "config_notice" preference file. Each boolean getter passes true as its default except
 * getAntiLost, which passes false, so every reminder and app notification reads as enabled until a
 * setter writes false. Tags and the version number are ints defaulting to 0, while the app version
 * and upload fields are strings. Setters write one key each, with no validation.
 */
package com.xf9.smart.util.share;

import android.content.Context;

public class NoticeShare extends CommonPreferences {
    private static String SHARE_NAME = "config_notice";

    private String ALARM_STATE = "alarm_state";

    private String DRINK_STATE = "drink_state";

    private String SIT_STATE = "sit_state";

    private String CHECK_TIME_STATE="check_time_state";

    private String SC_STATE="sc_state";

    private String QQ_STATE="qq_state";

    private String WECHAT_STATE="wx_state";

    private String FACEBOOK_STATE="facebook_state";

    private String TWITTER_STATE="twitter_state";

    private String WHATSAPP_STATE="whatsapp_state";

    private String SKYPE_STATE="skype_state";

    private String CALL_STATE="call_state";

    private String SMS_STATE="sms_state";

    private String POWER_STATE="power_state";

    /**
     * This key contains a hyphen, unlike the underscore-only keys around it; NoN and getAntiLost
     * both use this field, which keeps them paired.
     */
    private String ANTI_LOST_STATE="anti-lost_state";

    private String ALARM_TAG="alarm_tag";

    private String DATE_TAG="date_tag";

    private String SPINNER_TAG="spinner_tag";

    private String ZIP_NAME="zip_name";

    private String VERSION="version";

    private String APP_VERSION="appversion";

    private String VERSION_UPLOAD="versionupload";

    private String BAND_INFO="band_info";

    public NoticeShare(Context context) {
        super(context, SHARE_NAME);
    }

    public void setAlarmState(boolean state) {
        setValue(ALARM_STATE, state);
    }

    public boolean getAlarmState() {

        return getValue(ALARM_STATE, true);
    }

    public void setDrinkState(boolean drinkState) {
        setValue(DRINK_STATE, drinkState);
    }

    public boolean getDrinkState() {
        return getValue(DRINK_STATE, true);
    }

    public void setSitState(boolean sitState) {
        setValue(SIT_STATE, sitState);
    }

    public boolean getSitState() {
        return getValue(SIT_STATE, true);
    }

    public void setCheckTimeState(boolean state) {
        setValue(CHECK_TIME_STATE, state);
    }

    public boolean getCheckTimeState() {
        return getValue(CHECK_TIME_STATE, true);
    }

    /**
     * setScState writes SC_STATE, which getScTimeState reads back, so the two methods form one
     * pair despite their different names.
     */
    public void setScState(boolean sc_state) {
        setValue(SC_STATE, sc_state);
    }

    public boolean   getScTimeState() {
        return getValue(SC_STATE, true);
    }

    public void setQQState(boolean sc_state) {
        setValue(QQ_STATE, sc_state);
    }

    public boolean getQQState() {
        return getValue(QQ_STATE, true);
    }

    public void setWeChatState(boolean sc_state) {
        setValue(WECHAT_STATE, sc_state);
    }

    public boolean getWeChatState() {
        return getValue(WECHAT_STATE, true);
    }

    public void setFacebookState(boolean sc_state) {
        setValue(FACEBOOK_STATE, sc_state);
    }

    public boolean getFacebookState() {
        return getValue(FACEBOOK_STATE, true);
    }
    public void setTwitterState(boolean sc_state) {
        setValue(TWITTER_STATE, sc_state);
    }
    public boolean getTwitterState() {
        return getValue(TWITTER_STATE, true);
    }
    public void setWhatsappState(boolean sc_state) {
        setValue(WHATSAPP_STATE, sc_state);
    }

    public boolean getWhatsappState() {
        return getValue(WHATSAPP_STATE, true);
    }
    public void setSkypeState(boolean sc_state) {
        setValue(SKYPE_STATE, sc_state);
    }
    public boolean getSkypeState(){
        return getValue(SKYPE_STATE,true);
    }
    public void setCallState(boolean sc_state) {
        setValue(CALL_STATE, sc_state);
    }

    public boolean getCallState() {
        return getValue(CALL_STATE, true);
    }
    public void setSMSState(boolean state) {
        setValue(SMS_STATE, state);
    }

    public boolean getSMSState() {
        return getValue(SMS_STATE, true);
    }

    public void setLowPower(boolean state){
        setValue(POWER_STATE,state);
    }
    public boolean getLowPower(){
        return getValue(POWER_STATE,true);
    }

    /**
     * NoN writes ANTI_LOST_STATE, the key that getAntiLost reads, and it is the only method in
     * this class that writes that key.
     */
    public void NoN(boolean  state){
        setValue(ANTI_LOST_STATE,state);
    }

    /**
     * Defaults to false, the only boolean getter in this class whose default is not true.
     */
    public boolean getAntiLost(){
        return getValue(ANTI_LOST_STATE,false);
    }


    public void setAlarmTag(int sc_state) {
        setValue(ALARM_TAG, sc_state);
    }
    /**
     * The alarm tag, date tag and spinner getters all default to 0, and their setters store any
     * int without a range check.
     */
    public int getAlarmTag(){
        return getValue(ALARM_TAG,0);
    }
    public void setDateTag(int tag){
        setValue(DATE_TAG,tag);
    }
    public int getDateTag(){
        return getValue(DATE_TAG,0);
    }
    public void setSpinner(int sp){
        setValue(SPINNER_TAG,sp);
    }
    public int getSpinner() {
        return getValue(SPINNER_TAG, 0);
    }

    public void setVersion(int version){setValue(VERSION,version);}
    public int getVersion(){return getValue(VERSION,0);}

    public void setAppVersion(String APPVERSION){ setValue(APP_VERSION,APPVERSION);}
    /**
     * Defaults to "0.0" when no app version is stored; the string is kept exactly as passed and is
     * not parsed.
     */
    public String getAppVersion(){return getValue(APP_VERSION,"0.0");}
    public void setVersionUpload(String VERSIONUPLOAD){setValue(VERSION_UPLOAD,VERSIONUPLOAD);}
    /**
     * Defaults to the empty string when nothing has been stored.
     */
    public String getVersionUpload(){return getValue(VERSION_UPLOAD,"");}

    public void setBandInfo(int BANDINFO){setValue(BAND_INFO,BANDINFO);}
    public int getBandInfo(){
        return getValue(BAND_INFO,0);
    }

}
