/*
 * Declares a contract of command builders. Every method returns a byte array built from its
 * arguments, covering device settings, notices, scheduled tasks, sync requests and queries. Only
 * the signatures are fixed here, and the byte layout belongs to whichever class implements it.
 * Three notice builders also receive a SendBleCmd alongside the text fields they encode.
 */
package com.xf9.smart.bluetooth.ble.sdk.listener;

import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;

import java.util.List;

public interface ICmd {

    byte[] getEndBytes(int maxSiteLenth, int goalSteps);

    byte[] getOpenCam(int state);

    byte[] getPhotoSwitch(int state);

    byte[] getReStart();

    byte[] antiLost(int leftLoss, int rightLoss, int recon, int loss);

    byte[] getOpenHeartRate(int rate);

    byte[] getOpenOxygen(int spo);

    byte[] getHearth(int begin, int interval);

    byte[] getNoticeState(int isOpenNoticy, int isOpenCall, int iSshock,
                          int iSled, int isBright);

    byte[] getWeatherNotice(int time, int unit);

    byte[] getShortMsgNotice(SendBleCmd sendBleCmd, String body, String number);

    /**
     * The explicit public modifier changes nothing, because interface methods are implicitly
     * public. This is the only notice builder that also takes a package name.
     */
    public byte[] getAppMsgNotice(SendBleCmd sendBleCmd, String body, String packageName ,String number);

    byte[] getPhoneNotice(SendBleCmd sendBleCmd, String body, String number);

    byte[] getPhoneNoticeTime(int time);

    byte[] hangUpPhone(int goalSteps);

    byte[] getSetInfo(int sex, int userHeight, float userWeight,
                      float averageLength, int position, int goalSteps, int goalSleep,
                      int higtHeart, int unit, int ledTimes);

    byte[] settingWeather(int fuctime, int max, int min);

    byte[] getCloseCheck();

    /**
     * The alarm, drink, sit and check task builders take the repeat days as a List of strings, but
     * this one takes cycle as a single String.
     */
    byte[] getTimeTask(int hour, int minute, int action, String cycle);

    byte[] getAlarmTask(int hour, int minute, List<String> cycle, int type, int index);

    byte[] getDrinkTask(int hour, int minute, List<String> cycle, int index);

    byte[] getSitTask(int hour, int minute, List<String> cycle, int index);

    byte[] getCheckTimeTask(int hour, int minute, List<String> cycle, int index);

    byte[] getSyncDeviceTime();

    byte[] getSyncSport();

    byte[] getSyncCurrentSport();

    byte[] getSyncHeartRate();

    byte[] getSyncSleep();

    byte[] getAirUpdate();

    byte[] getDeviceInfoCmd();

    byte[] getHOrBRate();

    byte[] getScheduleTask(int hour, int minute, String trim, List<String> select, int judgeType);


    byte[] getSetDeviceName(String fileName);

    byte[] getMacCmd();

    byte[] getLowPower(int lowPower);

    byte[] findDevice();

}
