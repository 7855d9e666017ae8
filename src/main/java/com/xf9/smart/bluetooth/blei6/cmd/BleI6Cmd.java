/*
 * Builds outgoing command frames for the i6 band behind the ICmd interface, with one shared
 * instance returned by get(). Each builder fills a short payload, usually a group byte and a
 * function byte followed by values, and passes it to getDatas. getDatas wraps the payload in a
 * fixed 20-byte frame with a two-byte header and a trailing checksum. Several builders only log
 * and return null instead of a frame. getAppMsgNotice is the one method that also writes to the
 * link itself: it sends one frame through the given SendBleCmd before returning a second.
 */
package com.xf9.smart.bluetooth.blei6.cmd;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.listener.ICmd;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DateUtil;
import com.xf9.smart.util.share.ConfigShare;

import java.util.List;

public class BleI6Cmd implements ICmd {

    /**
     * Created on the first get() call and reused afterwards; the private constructor leaves get()
     * as the only way to obtain it.
     */
    private static BleI6Cmd instance;

    public static BleI6Cmd get() {
        if (instance == null) instance = new BleI6Cmd();
        return instance;
    }

    private BleI6Cmd() {

    }

    @Override
    public byte[] getReStart() {
        DZLog.i("getReStart ok");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getMacCmd() {
        DZLog.i("getMacCmd");
        
        return null;
    }

    @Override
    public byte[] getDeviceInfoCmd() {
        DZLog.i("getDeviceInfoCmd");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getAirUpdate() {
        DZLog.i("getAirUpdate");
        
        return null;
    }

    @Override
    public byte[] getSyncCurrentSport() {
        DZLog.i("getSyncCurrentSport  ok");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getSyncSport() {
        DZLog.i("getSyncSport");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getSyncSleep() {
        DZLog.i("getSyncSleep");
        return null;
    }

    @Override
    public byte[] getSyncHeartRate() {
        DZLog.i("getSyncHeartRate 忽略 暂时不做!");
        return null;
    }

    @Override
    public byte[] getHOrBRate() {
        DZLog.i("getHOrBRate");
        return null;
    }

    @Override
    public byte[] getCloseCheck() {
        DZLog.i("getCloseCheck");
        return null;
    }

    @Override
    public byte[] findDevice() {
        DZLog.i("findDevice");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] antiLost(int power, int light, int antiLost, int healthAutoCheck) {
        DZLog.i("antiLost");
        return null;
    }

    @Override
    public byte[] getSyncDeviceTime() {
        DZLog.i("getSyncDeviceTime ok");
        // 读取配置 单位 , 时制 ,身高 体重
        UserInfo userInfo = MyApp.get().userInfo;
        float height = userInfo.getHeight(); // 身高
        final float weight = userInfo.getWeight(); // 体重
        ConfigShare configShare = new ConfigShare(MyApp.get().getApplicationContext());
        // Time format and unit are read from preferences on every call, so a changed setting takes
        // effect at the next time sync.
        int type = configShare.getAppTime(); // 时制
        int unit = configShare.getAppUnit(); // 公英制

        // Payload layout is command 3, four time bytes, unit, time format, height, weight, then
        // the fixed values 60 and 1. These eleven bytes fit within the 17 payload slots of
        // getDatas.
        byte[] cmd = new byte[11];
        long time = DateUtil.getUTCTime();
        cmd[0] = 3;
        // 时间按小端序写入 4 字节
        cmd[1] = (byte) ((time >> 0) & 0xff);
        cmd[2] = (byte) ((time >> 8) & 0xff);
        cmd[3] = (byte) ((time >> 16) & 0xff);
        // Only the low 32 bits of the long are sent; for example, time 0x5F3C2A10 goes out as 10
        // 2A 3C 5F.
        cmd[4] = (byte) ((time >> 24) & 0xff);
        cmd[5] = (byte) unit;
        cmd[6] = (byte) type;
        // The float-to-byte casts drop the fraction and keep only the low eight bits, so a height
        // of 175.6 is sent as 175 (0xAF).
        cmd[7] = (byte) height;
        cmd[8] = (byte) weight;
        cmd[9] = 60;
        cmd[10] = 1;
        return getDatas(cmd);
    }

    @Override
    public byte[] getSetInfo(int gender, int age, float height, float weight, int language, int timeType, int unitType, int hand, int temperature, int target) {
        DZLog.i("");
        return null;
    }

    @Override
    public byte[] getNoticeState(int phoneState, int lowBattery, int shortMsg, int weather, int notice) {
        DZLog.i("getNoticeState");
        return null;
    }

    @Override
    public byte[] getPhoneNoticeTime(int time) {
        DZLog.i("getPhoneNoticeTime");
        return null;
    }

    @Override
    public byte[] getWeatherNotice(int weatherType, int time) {
        DZLog.i("getWeatherNotice");
        return null;
    }

    @Override
    public byte[] getTimeTask(int type, int state, int value, String tag) {
        DZLog.i("getTimeTask");
        return null;
    }

    @Override
    public byte[] getScheduleTask(int state, int num, String date, List<String> time, int tag) {
        DZLog.i("getScheduleTask");
        return null;
    }

    @Override
    public byte[] getDrinkTask(int state, int cycle, List<String> start, int minute) {
        DZLog.i("getDrinkTask  ok");
        byte[] cmd = null;
        // When the reminder is on, start must hold at least two "HH:mm"-style strings; a missing
        // entry or a non-numeric hour throws instead of returning null.
        if (state == 0) {
            cmd = new byte[]{};
        } else {
            int startTime = Integer.parseInt(start.get(0).split(":")[0]);
            int endTime = Integer.parseInt(start.get(1).split(":")[0]);
            cmd = new byte[]{};
        }
        return getDatas(cmd);
    }

    /**
     * 久坐提醒
     */
    @Override
    public byte[] getSitTask(int state, int cycle, List<String> start, int minute) {
        DZLog.i("getSitTask  ok");
        byte[] cmd = null;
        // Same precondition as getDrinkTask: a non-zero state needs two parseable start entries,
        // or parsing throws.
        if (state == 0) {
            cmd = new byte[]{};
        } else {
            int startTime = Integer.parseInt(start.get(0).split(":")[0]);
            int endTime = Integer.parseInt(start.get(1).split(":")[0]);
            cmd = new byte[]{};
        }
        return getDatas(cmd);
    }

    @Override
    public byte[] getAlarmTask(int state, int num, List<String> timeList, int cycle, int tag) {
        DZLog.i("getAlarmTask");
        byte[] cmd = null;
        // A null or empty time list returns null before any frame is built, whatever the state.
        if (timeList==null || timeList.isEmpty()) return cmd;

        if (state == 0) {
            cmd = new byte[]{};
        } else {
            // Only the first entry of timeList is read, and it needs numbers on both sides of a
            // colon, or parsing throws.
            String[] times = timeList.get(0).split(":");
            int hour = Integer.parseInt(times[0]);
            int min = Integer.parseInt(times[1]);
            cmd = new byte[]{};
        }
        return getDatas(cmd);
    }

    @Override
    public byte[] getCheckTimeTask(int state, int cycle, List<String> start, int minute) {
        DZLog.i("getCheckTimeTask");
        return null;
    }

    @Override
    public byte[] getSetDeviceName(String deviceName) {
        DZLog.i("getSetDeviceName");
        return null;
    }

    @Override
    public byte[] getOpenHeartRate(int statue) {
        DZLog.i("getOpenHeartRate  ok");
        // Group 0x04, function 0x05. With statue 1 the frame is AA 55 04 05 01, then fourteen
        // zeros, then checksum (255+4+5+1)%256 = 9.
        return getDatas(new byte[]{(byte) 0x04, (byte) 0x05, (byte) statue});
    }

    @Override
    public byte[] getOpenOxygen(int statue) {
        DZLog.i("");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getHearth(int key, int statue) {
        // getHearth builds nothing itself; it routes by key to the oxygen or heart-rate builder,
        // and any other key yields null.
        if (key == 0x05) {
            return getOpenOxygen(statue);
        } else if (key == 0x01) {
            return getOpenHeartRate(statue);
        }
        return null;
    }

    @Override
    public byte[] getOpenCam(int statue) {
        DZLog.i("getOpenCam");
        return null;
    }

    @Override
    public byte[] getLowPower(int state) {
        DZLog.i("getLowPower");
        return null;
    }

    @Override
    public byte[] getEndBytes(int commandId, int functionId) {
        DZLog.i("getEndBytes");
        return null;
    }

    @Override
    public byte[] getPhotoSwitch(int state) {
        DZLog.i("getPhotoSwitch ok");
        // Function 0x06 of group 0x04. BleI6Decode watches for the same group and function in
        // notifications and triggers a photo broadcast.
        return getDatas(new byte[]{(byte) 0x04, (byte) 0x06, (byte) state});
    }

    /**
     * @param cmd 传入这个是要写数据的列表
     */
    private static byte[] getDatas(byte[] cmd) {
        // Frame layout: indices 0-1 hold the header 0xAA 0x55, indices 2-18 hold the payload and
        // index 19 holds the checksum. Payload bytes beyond 17 are dropped and shorter payloads
        // are zero-padded, so every frame is exactly 20 bytes.
        byte[] closs = new byte[20];
        closs[0] = (byte) 0xAA;
        closs[1] = (byte) 0x55;
        // The checksum starts at 255 and adds each copied payload byte as a signed Java byte, so
        // 0xF0 contributes -16; padding adds nothing.
        int sum = 255;
        for (int i = 2; i < closs.length - 1; i++) {
            if (i - 2 < cmd.length) {
                closs[i] = cmd[i - 2];
                sum += cmd[i - 2];
            } else {
                closs[i] = 0;
            }
        }
        // Only the low eight bits of the remainder are stored in the last byte.
        closs[closs.length - 1] = (byte) (sum % 256);
        return closs;
    }



    /**
     * Not part of ICmd, so callers reach it through BleI6Cmd.get() directly; it sends power and
     * disconnect-tip values as function 0x07 of group 0x04.
     */
    public byte[] i6setting(int power, int disconnectTips) {
        byte[] value = new byte[]{(byte) 0x04, (byte) 0x07, (byte) power, (byte) disconnectTips};
        return getDatas(value);
    }

    @Override
    public byte[] getPhoneNotice(SendBleCmd sendBleCmd, String name, String phoneNumber) {
        DZLog.i("getPhoneNotice ok");
        byte[] cmd = new byte[]{};
        return getDatas(cmd);
    }

    @Override
    public byte[] getShortMsgNotice(SendBleCmd sendBleCmd, String name, String content) {
        DZLog.i("getShortMsgNotice ok");
        byte[] value = new byte[]{};
        return getDatas(value);
    }

    @Override
    public byte[] getAppMsgNotice(SendBleCmd sendBleCmd, String packageName, String name, String content) {
        DZLog.i("getAppMsgNotice ok");
        byte[] msgValue = new byte[]{};
        // The message frame is written at once through sendBleCmd, before the package is checked,
        // so it goes out even for an unmatched package.
        sendBleCmd.sendCMD(getDatas(msgValue));
        byte[] appValue;
        switch (packageName) {
            case "com.tencent.mobileqq":
                appValue = new byte[]{};
                break;
            case "com.tencent.mm":
                appValue = new byte[]{};
                break;
            default:
                // An unmatched package gets a zero-length array, which is neither a framed packet
                // nor null.
                return new byte[0];
        }
        return getDatas(appValue);
    }

    @Override
    public byte[] hangUpPhone(int state) {
        return new byte[0];
    }

    @Override
    public byte[] settingWeather(int weather, int maxTem, int minTem) {
        return new byte[0];
    }
}
