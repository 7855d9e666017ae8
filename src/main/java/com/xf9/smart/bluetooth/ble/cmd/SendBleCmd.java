/*
 * Builds command frames for the connected band and hands them to the BLE connection. Every public
 * sender asks getBleCmdInstance for the encoder that matches the current device type, gets a byte
 * array from it and passes it to sendCMD. sendCMD drops null or empty frames, logs the frame as
 * hex and writes it through BLEHandler. A single lazily created instance is shared through get(),
 * and the static bytesToHex and startWith helpers let callers compare frames by their hex prefix.
 */
package com.xf9.smart.bluetooth.ble.cmd;

import android.util.Log;

import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.ICmd;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blei6.cmd.BleI6Cmd;
import com.xf9.smart.util.DZLog;

import java.util.List;

import org.beldaria.lib.util.LogUtil;

public class SendBleCmd {
    private final String TAG = "SendBleCmd";

    private SendBleCmd() {
    }

    /**
     * Created on the first call to get() and reused after that; get() is the only code that
     * assigns it.
     */
    private static SendBleCmd instance = null;

    public static SendBleCmd get() {
        if (instance == null) {
            instance = new SendBleCmd();
        }
        return instance;
    }

    //同步时间
    public void syncTime() {
        LogUtil.e("syncTime start");
        byte[] timeCMD = getBleCmdInstance().getSyncDeviceTime();
        sendCMD(timeCMD);
    }

    //同步用户信息
    public void syncUserInfo(int sex, int age, float stature, float bodyWeight, int langid, int SPHModel, int weatherModel, int wristBand, int strikeDistance, int targetSteps) {
        LogUtil.e("SendBleCmdsyncUserInfo");
        // All ten values go to the encoder unchanged, so their scaling and position in the frame
        // are decided by whichever ICmd implementation getBleCmdInstance returns.
        byte[] syncUserInfo = getBleCmdInstance().getSetInfo(sex, age, stature, bodyWeight, langid, SPHModel, weatherModel, wristBand, strikeDistance, targetSteps);
        sendCMD(syncUserInfo);
    }

    //同步运动数据
    public void syncSport() {
        LogUtil.e("SendBleCmdsyncSport");
        byte[] sync = getBleCmdInstance().getSyncSport();
        sendCMD(sync);
    }

    //同步睡眠数据
    public void syncSleep() {
        LogUtil.e("SendBleCmdsyncSleep");
        byte[] sync = getBleCmdInstance().getSyncSleep();
        sendCMD(sync);
    }

    //同步心率数据
    public void syncHeartRate() {
        LogUtil.e("SendBleCmdsyncHeartRate");
        byte[] sync = getBleCmdInstance().getSyncHeartRate();
        sendCMD(sync);
    }

    //关闭检测
    public void closeCheck() {
        byte[] sync = getBleCmdInstance().getCloseCheck();
        sendCMD(sync);
    }

    public void airUpdate() {
        byte[] update = getBleCmdInstance().getAirUpdate();
        sendCMD(update);
    }


    //实时运动数据
    public void syncRealTimeSport() {
        LogUtil.e("SendBleCmdsyncRealTimeSport");
        byte[] cmd = getBleCmdInstance().getSyncCurrentSport();
        sendCMD(cmd);
    }

    //测量心率开关
    public void setHeartRate(int isOpen) {
        LogUtil.e("SendBleCmdsetHeartRate");
        byte[] cmd = getBleCmdInstance().getOpenHeartRate(isOpen);
        sendCMD(cmd);
    }

    public void setOpenOxygen(int open) {
        LogUtil.e("SendBleCmdsetOpenOxygen");
        byte[] cmd = getBleCmdInstance().getOpenOxygen(open);
        sendCMD(cmd);
    }

    public void setOpenPressed(int open) {
        LogUtil.e("SendBleCmdsetOpenPressed");
        // Shortcut for setHearth with key 5; open is passed through unchanged.
        setHearth(5, open);
    }

    public void setHearth(int key, int open) {
        LogUtil.e("SendBleCmdsetHearth");
        // key and open are forwarded as given, and the encoder alone decides the resulting frame.
        byte[] cmd = getBleCmdInstance().getHearth(key, open);
        sendCMD(cmd);
    }

    //设备重启
    public void reStartDevice() {
        LogUtil.e("SendBleCmdreStartDevice");
        byte[] cmd = getBleCmdInstance().getReStart();
        sendCMD(cmd);
    }

    //获取Mac地址
    public void getMac() {
        byte[] cmd = getBleCmdInstance().getMacCmd();
        sendCMD(cmd);
    }

    //修改设备名称
    public void setDeviceName(String name) {
        LogUtil.e("SendBleCmdsetDeviceName");
        byte[] cmd = getBleCmdInstance().getSetDeviceName(name);
        sendCMD(cmd);
    }

    //获取设备信息
    public void getDeviceInfo() {
        LogUtil.e("SendBleCmdupdateDeviceInfo");
        final byte cmd[] = getBleCmdInstance().getDeviceInfoCmd();
        sendCMD(cmd);
    }

    //查找设备
    public void findDevice() {
        byte[] cmd = getBleCmdInstance().findDevice();
        sendCMD(cmd);
    }

    //防丢提醒
    public void antiLost(int isOpen, int openClockHapticFeedback, int isOpenTimePeak, int isAutomaticAnnealing) {
        byte[] cmd = getBleCmdInstance().antiLost(isOpen, openClockHapticFeedback, isOpenTimePeak, isAutomaticAnnealing);
        sendCMD(cmd);
    }

    public void i6setting(int isLongDistance, int disconnectTips) {
        // Only valid while DeviceType.isI6() is true: otherwise getBleCmdInstance returns BleCmd,
        // this cast throws ClassCastException, and nothing is sent.
        byte[] cmd = ((BleI6Cmd) getBleCmdInstance()).i6setting(isLongDistance, disconnectTips);
        sendCMD(cmd);
    }

    //提醒总开关
    public void setNoticeState(int openCall, int openShortMessage, int openWeChat, int openQQ, int openApp) {
        byte[] cmd = getBleCmdInstance().getNoticeState(openCall, openShortMessage, openWeChat, openQQ, openApp);
        sendCMD(cmd);
    }

    //低电提醒
    public void setLowPower(int openCall) {
        byte[] cmd = getBleCmdInstance().getLowPower(openCall);
        sendCMD(cmd);
    }

    //来电提醒的间隔
    public void setPhoneNoticeTime(int time) {
        byte[] cmd = getBleCmdInstance().getPhoneNoticeTime(time);
        sendCMD(cmd);
    }

    //来电提醒
    public void sendPhoneNotice(String name, String msg) {
        // Besides the name and message text, the encoder also receives this instance; the short
        // message and app notice senders below follow the same pattern.
        byte[] cmd = getBleCmdInstance().getPhoneNotice(this, name, msg);
        sendCMD(cmd);
    }

    //短信信息提醒
    public void sendShortMsgNotice(String name, String msg) {
        byte[] cmd = getBleCmdInstance().getShortMsgNotice(this, name, msg);
        sendCMD(cmd);
    }

    //天气提醒
    public void sendWeatherNotice(int type, int temperature) {
        byte[] cmd = getBleCmdInstance().getWeatherNotice(type, temperature);
        sendCMD(cmd);
    }

    //应用信息提醒
    public void appMsgNotice(String msg, String packet, String content) {
        byte[] cmd = getBleCmdInstance().getAppMsgNotice(this, msg, packet, content);
        sendCMD(cmd);
    }

    //定时检测任务
    public void checkTask(int clockType, int task, List<String> clock, int dayNumber) {
        // clock is handed to the encoder as the list of strings it expects. The alarm, drink, long
        // sit and schedule senders below have the same shape: alarm adds hourTime, and schedule
        // adds content text.
        byte[] cmd = getBleCmdInstance().getCheckTimeTask(clockType, task, clock, dayNumber);
        sendCMD(cmd);
    }

    //闹钟设置任务
    public void alarmTask(int clockType, int task, List<String> clock, int dayNumber, int hourTime) {
        byte[] cmd = getBleCmdInstance().getAlarmTask(clockType, task, clock, dayNumber, hourTime);
        Log.e("传送信息", "\n" + cmd);
        sendCMD(cmd);
    }

    //饮水提醒任务
    public void drinkTask(int clockType, int task, List<String> clock, int dayNumber) {
        byte[] cmd = getBleCmdInstance().getDrinkTask(clockType, task, clock, dayNumber);
        sendCMD(cmd);
    }

    //久坐提醒任务
    public void longSitTask(int clockType, int task, List<String> clock, int dayNumber) {
        byte[] cmd = getBleCmdInstance().getSitTask(clockType, task, clock, dayNumber);
        sendCMD(cmd);
    }

    //日程提醒任务
    public void scheduleTask(int clockType, int task, String content, List<String> clock, int dayNumber) {
        byte[] cmd = getBleCmdInstance().getScheduleTask(clockType, task, content, clock, dayNumber);
        sendCMD(cmd);
    }

    //发送拍照开关状态
    public void sendPhoto(int open) {
        byte[] cmd = getBleCmdInstance().getPhotoSwitch(open);
        sendCMD(cmd);
    }

    //挂断电话
    public void hangUpPhone(int type) {
        byte[] cmd = getBleCmdInstance().hangUpPhone(type);
        sendCMD(cmd);
    }

    public ICmd getBleCmdInstance() {
        // The device type is checked on every call rather than cached, so a change reported by
        // DeviceType applies from the next command. Each encoder comes from its own get().
        return DeviceType.isI6() ? BleI6Cmd.get() : BleCmd.get();
    }

    // 开始发送命令
    public void sendCMD(byte[] bytes) {
        // An encoder may return null or an empty array; such a result is dropped here, so it is
        // neither logged nor written to BLEHandler.
        if (bytes == null || bytes.length == 0) {
            return;
        }
        String cmdStr = "正在发送:" + DZLog.getHexString(bytes);
        DZLog.e(cmdStr);

        // Each frame is written in a single call. This class does no queuing or retrying, so the
        // order in which frames go out is left to BLEHandler.
        BLEHandler.get().sendCmd(bytes, 0);
    }

    /**
     * bytes must be non-null and non-empty, or bytesToHex returns null and startsWith throws
     * NullPointerException. The match is case-sensitive against uppercase hex: {0x5A, 0x07}
     * matches "5A07" but not "5a07".
     */
    public static boolean startWith(byte[] bytes, String hexStr) {
        return bytesToHex(bytes).startsWith(hexStr);
    }

    /**
     * Returns null, not an empty string, for null or empty input; callers have to check for that.
     */
    public static String bytesToHex(byte[] bytes) {
        String result = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length);
            for (byte byteChar : bytes)
                stringBuilder.append(String.format("%02X", byteChar));
            result = stringBuilder.toString();
        }
        return result;
    }
}
