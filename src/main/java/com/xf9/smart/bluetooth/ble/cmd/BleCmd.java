/*
 * Builds the raw byte frames an app writes to a BLE wearable; every frame starts with 0x05, then a
 * command byte and a sub-code, then any parameters. Short header-only frames come from
 * getDefaultCmdByte through hexToBytes, and fixed-length frames from getByteWithCount, whose unset
 * slots stay zero. Call, SMS and app notices encode their text as UTF-16 hex and push numbered
 * 20-byte packets through the caller's SendBleCmd. They then return a closing frame ending in
 * 0xFF. The only state is the singleton from get(), and each call builds a new array.
 */
package com.xf9.smart.bluetooth.ble.cmd;

import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.bluetooth.ble.sdk.listener.ICmd;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BleCmd implements ICmd {

    private BleCmd() {

    }

    /**
     * Single shared instance, created on the first get() call and reused afterwards.
     */
    private static BleCmd instance = null;

    public static BleCmd get() {
        if (instance == null) {
            instance = new BleCmd();
        }
        return instance;
    }

    /**
     * Frame 05 00 01: getDefaultCmdByte turns cmd 0, code 1 into the text "050001" and then into
     * three bytes.
     */
    @Override
    public byte[] getReStart() {
        return getDefaultCmdByte(0, 1);
    }

    @Override
    public byte[] getMacCmd() {
        return getDefaultCmdByte(1, 1);
    }

    @Override
    public byte[] getDeviceInfoCmd() {
        return getDefaultCmdByte(1, 2);
    }

    @Override
    public byte[] getAirUpdate() {
        return getDefaultCmdByte(0, 2);
    }

    @Override
    public byte[] getSyncCurrentSport() {
        return getDefaultCmdByte(7, 1);
    }

    @Override
    public byte[] getSyncSport() {
        return getDefaultCmdByte(7, 3);
    }

    @Override
    public byte[] getSyncSleep() {
        return getDefaultCmdByte(7, 4);
    }

    @Override
    public byte[] getSyncHeartRate() {
        return getDefaultCmdByte(7, 7);
    }

    /**
     * Produces the same 05 07 07 frame as getSyncHeartRate.
     */
    @Override
    public byte[] getHOrBRate() {
        return getDefaultCmdByte(7, 7);
    }

    /**
     * Fixed frame 05 05 01 00; getOpenHeartRate builds the same first three bytes with a
     * caller-chosen last byte.
     */
    @Override
    public byte[] getCloseCheck() {
        byte[] byte2 = new byte[]{0x05, 0x05, 0x01, 0x00};
        return byte2;
    }

    @Override
    public byte[] findDevice() {
        byte[] byte2 = new byte[]{0x05, 0x05, 0x03, 0x01};
        return byte2;
    }

    /**
     * Seven-byte frame 05 02 0A followed by the four settings; each int is cast to byte, so only
     * its low eight bits are sent.
     */
    @Override
    public byte[] antiLost(int power, int light, int antiLost, int healthAutoCheck) {
        byte[] bytes = new byte[]{0x05, 0x02, 0x0A, (byte) power, (byte) light, (byte) antiLost, (byte) healthAutoCheck};
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 01: the year fills slots 3 and 4 from indices 2 and 3 of
     * ByteUtil.int2ByteHigh, then month, day, hour, minute and second take one byte each, and
     * slots 10 to 19 stay zero.
     */
    @Override
    public byte[] getSyncDeviceTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to send months 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte[] bytes = getByteWithCount(0x14, 2, 0x01);
        byte[] bytearray = ByteUtil.int2ByteHigh(year);
        bytes[3] = bytearray[2];
        bytes[4] = bytearray[3];
        Log.e("bytes[3]" + bytes[3], "bytes[4]" + bytes[4]);

        bytes[5] = (byte) month;
        bytes[6] = (byte) day;
        bytes[7] = (byte) hour;
        bytes[8] = (byte) minute;
        bytes[9] = (byte) second;
        return bytes;
    }

    /**
     * Seventeen-byte frame 05 02 02. Height and weight are narrowed from float to byte, which
     * drops the fraction and keeps the low eight bits, so 175.5 is sent as 0xAF. Slot 10 is always
     * 1, and target fills slots 13 to 16 most significant byte first, so 10000 goes out as 00 00
     * 27 10.
     */
    @Override
    public byte[] getSetInfo(int gender, int age, float height, float weight, int language, int timeType, int unitType, int hand, int temperature, int target) {
        byte[] bytes = getByteWithCount(0x11, 0x02, 0x02);
        bytes[3] = (byte) gender;
        bytes[4] = (byte) age;
        bytes[5] = (byte) height;
        bytes[6] = (byte) weight;
        bytes[7] = (byte) language;
        bytes[8] = (byte) timeType;
        bytes[9] = (byte) unitType;
        bytes[10] = 1;
        bytes[11] = (byte) hand;
        bytes[12] = (byte) temperature;
        bytes[13] = (byte) (target >> 24);
        bytes[14] = (byte) (target >> 16);
        bytes[15] = (byte) (target >> 8);
        bytes[16] = (byte) target;
        return bytes;
    }

    /**
     * Eight-byte frame 05 02 08 with the five switch values in slots 3 to 7.
     */
    @Override
    public byte[] getNoticeState(int callState, int smsState, int weatherState, int outWeatherState, int timeState) {
        byte[] bytes = getByteWithCount(0x8, 0x2, 0x08);
        bytes[3] = (byte) callState;
        bytes[4] = (byte) smsState;
        bytes[5] = (byte) weatherState;
        bytes[6] = (byte) outWeatherState;
        bytes[7] = (byte) timeState;
        return bytes;
    }

    /**
     * Four-byte frame 05 02 09 whose last byte holds seconds; values above 255 keep only their low
     * eight bits.
     */
    @Override
    public byte[] getPhoneNoticeTime(int seconds) {
        byte[] bytes = getByteWithCount(0x4, 0x2, 0x9);
        bytes[3] = (byte) seconds;
        return bytes;
    }

    /**
     * Five-byte frame 05 04 04 carrying city and current temperature as single bytes; a negative
     * temperature goes out as its two's-complement byte, so -5 is sent as 0xFB.
     */
    @Override
    public byte[] getWeatherNotice(int city, int currentTemperature) {
        byte[] bytes = getByteWithCount(0x5, 4, 0x4);
        bytes[3] = (byte) city;
        bytes[4] = (byte) currentTemperature;
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 05 with slot 3 fixed at 0, then the on/off flag and the selection.
     * Interval fills slots 6 and 7 from indices 2 and 3 of ByteUtil.int2ByteHigh.
     */
    @Override
    public byte[] getTimeTask(int isOpen, int select, int interval, String startAndEndTime) {
        byte[] bytes = getByteWithCount(0x14, 2, 0x5);
        bytes[3] = 0;
        bytes[4] = (byte) isOpen;
        bytes[5] = (byte) select;
        byte[] bytearray = ByteUtil.int2ByteHigh(interval);
        bytes[6] = bytearray[2];
        bytes[7] = bytearray[3];
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 04 holding the alarm number, on/off flag and repeat value, then one
     * hour and minute pair for each entry of clocks, starting at slot 6.
     */
    @Override
    public byte[] getAlarmTask(int isOpen, int clockNum, List<String> clocks, int repeat, int tips) {
        byte[] bytes = getByteWithCount(0x14, 0x02, 0x04);
        int clockSize = clocks.size();

        bytes[3] = (byte) clockNum;
        bytes[4] = (byte) isOpen;
        bytes[5] = (byte) repeat;
        // Entry i lands in slots 6+2i and 7+2i, so the third clock fills slots 10 and 11; with
        // more than seven entries the writes pass slot 19 and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < clockSize; i++) {
            String indexT = clocks.get(i);
            byte[] bytearray = getByte(indexT);
            bytes[6 + i * 2] = bytearray[0];
            bytes[6 + i * 2 + 1] = bytearray[1];
        }
        bytes[7 + clockSize] = (byte) tips;
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 05 holding the schedule number and on/off flag. A three-byte date
     * from getDate fills slots 5 to 7, followed by the clock times and tips.
     */
    @Override
    public byte[] getScheduleTask(int isOpen, int clockNum, String date, List<String> clocks, int tips) {
        byte[] bytes = getByteWithCount(0x14, 0x02, 0x05);
        int clockSize = clocks.size();

        bytes[3] = (byte) clockNum;
        bytes[4] = (byte) isOpen;
        byte[] datebyte = getDate(date);
        bytes[5] = datebyte[0];
        bytes[6] = datebyte[1];
        bytes[7] = datebyte[2];
        for (int i = 0; i < clockSize; i++) {
            String indexT = clocks.get(i);
            byte[] bytearray = getByte(indexT);
            bytes[4 + 4 + i] = bytearray[0];
            bytes[4 + 4 + i + 1] = bytearray[1];
        }
        bytes[5 + 4 + clockSize] = (byte) tips;
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 06 holding the selection and on/off flag, up to six hour and minute
     * pairs from selectTime in slots 5 to 16, and interval in slot 17; an empty list leaves slots
     * 5 to 16 zero.
     */
    @Override
    public byte[] getDrinkTask(int select, int isOpen, List<String> selectTime, int interval) {
        int number = selectTime.size();
        byte[] bytes = getByteWithCount(0x14, 2, 0x6);
        bytes[3] = (byte) select;
        bytes[4] = (byte) isOpen;
        for (int i = 0; i < number; i++) {
            String t = selectTime.get(i);
            byte[] bytes1 = getByte(t);
            bytes[5 + i * 2] = bytes1[0];
            bytes[5 + i * 2 + 1] = bytes1[1];
        }
        bytes[17] = (byte) interval;
        return bytes;
    }

    /**
     * Same layout as getDrinkTask, with sub-code 07.
     */
    @Override
    public byte[] getSitTask(int select, int isOpen, List<String> selectTime, int interval) {
        byte[] bytes = getByteWithCount(0x14, 2, 0x7);
        int number = selectTime.size();
        bytes[3] = (byte) select;
        bytes[4] = (byte) isOpen;
        for (int i = 0; i < number; i++) {
            String t = selectTime.get(i);
            byte[] bytes1 = getByte(t);
            bytes[5 + i * 2] = bytes1[0];
            bytes[5 + i * 2 + 1] = bytes1[1];
        }
        bytes[17] = (byte) interval;
        return bytes;
    }

    /**
     * Same layout as getDrinkTask, with sub-code 08.
     */
    @Override
    public byte[] getCheckTimeTask(int select, int isOpen, List<String> selectTime, int interval) {
        byte[] bytes = getByteWithCount(0x14, 2, 0x8);
        int number = selectTime.size();
        bytes[3] = (byte) select;
        bytes[4] = (byte) isOpen;
        for (int i = 0; i < number; i++) {
            String t = selectTime.get(i);
            byte[] bytes1 = getByte(t);
            bytes[5 + i * 2] = bytes1[0];
            bytes[5 + i * 2 + 1] = bytes1[1];
        }
        bytes[17] = (byte) interval;
        return bytes;
    }

    /**
     * Header 05 01 03 followed by the bytes ByteUtil.getAscii returns for the name. Arrays.copyOf
     * widens the three-byte header to the full length before the name is copied in at slot 3, so a
     * five-byte name yields an eight-byte frame.
     */
    @Override
    public byte[] getSetDeviceName(String deviceName) {
        byte[] name = ByteUtil.getAscii(deviceName);
        String s1 = String.format("%02d%02d%02d", 0x05, 0x01, 0x03);
        byte[] bytes = Arrays.copyOf(hexToBytes(s1), 3 + name.length);
        System.arraycopy(name, 0, bytes, 3, name.length);
        return bytes;
    }

    /**
     * Decimal formatting is followed by hex parsing, so values 0 to 9 give the same byte, but
     * two-digit values take their decimal digits as hex: time 30 is sent as 0x30 (48). A value of
     * 100 or more makes an odd-length string, and hexToBytes then throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public byte[] getOpenHeartRate(int time) {
        String s = String.format("%02d%02d%02d%02d", 0x05, 0x05, 0x01, time);
        byte[] bytes = hexToBytes(s);
        return bytes;
    }

    /**
     * Frame 05 05 04 plus time, built with the same decimal-as-hex rule as getOpenHeartRate.
     */
    @Override
    public byte[] getOpenOxygen(int time) {
        String s = String.format("%02d%02d%02d%02d", 0x05, 5, 4, time);
        byte[] bytes = hexToBytes(s);
        return bytes;
    }

    /**
     * Frame 05 05 type numbers; type and numbers both go through decimal-as-hex formatting, so
     * they map unchanged only from 0 to 9.
     */
    @Override
    public byte[] getHearth(int type, int numbers) {
        String s = String.format("%02d%02d%02d%02d", 0x05, 5, type, numbers);
        byte[] bytes = hexToBytes(s);
        return bytes;
    }

    /**
     * Frame 05 05 02 plus time. getPhotoSwitch builds the same header but casts time directly, so
     * time 12 is 0x12 here and 0x0C there.
     */
    @Override
    public byte[] getOpenCam(int time) {
        String s = String.format("%02d%02d%02d%02d", 0x05, 5, 2, time);
        byte[] bytes = hexToBytes(s);
        return bytes;
    }

    /**
     * Joins the UTF-16 code units of name, two bytes each with the high byte first, then an FF FF
     * separator, then the code units of number: name "A" and number "1" give 00 41 FF FF 00 31.
     * Empty inputs still yield the two separator bytes.
     */
    private byte[] getPhoneNumber(String name, String number) {
        String Nstr = getUnicode(name);
        String Cstr = getUnicode(number);
        int Nlength = Nstr.length();
        int Clength = Cstr.length();
        byte[] bytes = new byte[(Nlength + Clength) / 2 + 2];
        int l = 0;
        // Each four-hex-digit code unit from getUnicode is read back two digits at a time, so l
        // ends at twice the name's character count.
        for (int i = 0; i < Nlength; i += 2) {
            int i1 = Integer.parseInt(Nstr.substring(i, i + 2), 16);
            bytes[l] = (byte) i1;
            l = l + 1;

        }
        bytes[l] = (byte) 0xFF;
        bytes[l + 1] = (byte) 0xFF;
        int k = 0;
        for (int j = 0; j < Clength; j += 2) {
            int i1 = Integer.parseInt(Cstr.substring(j, j + 2), 16);
            bytes[l + 2 + k] = (byte) i1;
            k = k + 1;
        }
        return bytes;
    }

    /**
     * Same encoding as getPhoneNumber, used for SMS notices.
     */
    private byte[] getSMS(String name, String number) {
        String Nstr = getUnicode(name);
        String Cstr = getUnicode(number);
        int Nlength = Nstr.length();
        int Clength = Cstr.length();
        byte[] bytes = new byte[(Nlength + Clength) / 2 + 2];
        int l = 0;
        for (int i = 0; i < Nlength; i += 2) {
            int i1 = Integer.parseInt(Nstr.substring(i, i + 2), 16);
            bytes[l] = (byte) i1;
            l = l + 1;

        }
        bytes[l] = (byte) 0xFF;
        bytes[l + 1] = (byte) 0xFF;
        int k = 0;
        for (int j = 0; j < Clength; j += 2) {
            int i1 = Integer.parseInt(Cstr.substring(j, j + 2), 16);
            bytes[l + 2 + k] = (byte) i1;
            k = k + 1;
        }
        return bytes;
    }

    /**
     * Same encoding as getPhoneNumber, used for app notices.
     */
    private byte[] getMessage(String name, String number) {
        String Nstr = getUnicode(name);
        String Cstr = getUnicode(number);
        int Nlength = Nstr.length();
        int Clength = Cstr.length();
        byte[] bytes = new byte[(Nlength + Clength) / 2 + 2];
        int l = 0;
        for (int i = 0; i < Nlength; i += 2) {
            int i1 = Integer.parseInt(Nstr.substring(i, i + 2), 16);
            bytes[l] = (byte) i1;
            l = l + 1;
        }
        bytes[l] = (byte) 0xFF;
        bytes[l + 1] = (byte) 0xFF;
        int k = 0;
        for (int j = 0; j < Clength; j += 2) {
            int i1 = Integer.parseInt(Cstr.substring(j, j + 2), 16);
            bytes[l + 2 + k] = (byte) i1;
            k = k + 1;
        }
        return bytes;
    }

    /**
     * Four-byte frame 05 02 0A plus time, the same prefix antiLost uses for its seven-byte form.
     */
    @Override
    public byte[] getLowPower(int time) {
        byte[] bytes = {0x05, 0x02, 0x0A, (byte) time};
        return bytes;
    }

    /**
     * Header 05 key code with "FF" appended before hex parsing: key 4, code 1 gives 05 04 01 FF,
     * the frame endByte(1) builds. Key and code follow the decimal-as-hex rule.
     */
    @Override
    public byte[] getEndBytes(int key, int code) {
        String s = String.format("%02d%02d%02d", 0x05, key, code);
        return hexToBytes(s + "FF");
    }

    /**
     * Frame 05 05 02 plus time, cast directly to a byte.
     */
    @Override
    public byte[] getPhotoSwitch(int time) {
        byte[] bytes = {0x05, 0x05, 2, (byte) time};
        return bytes;
    }

    /**
     * Sends the encoded caller name and number as numbered 20-byte packets through
     * sendListener.sendCMD before returning. The returned 05 04 01 FF closing frame is not sent
     * here.
     */
    @Override
    public byte[] getPhoneNotice(SendBleCmd sendListener, String name, String number) {
        byte[] arraychar = getPhoneNumber(name, number);
        int length = arraychar.length;
        int j = 0;
        byte[] value = new byte[15];
        int count = 0;
        // Bytes collect in value until 15 are held or the input ends. Each packet is 05 04 01,
        // then a sequence number, a payload length and 15 payload slots, so a 20-byte input yields
        // packets of length 15 and 5, numbered 0 and 1.
        for (int i = 0; i < length; i++) {
            value[j] = arraychar[i];
            j = j + 1;
            if (j == 15 || i == length - 1) {

                byte[] bytes = new byte[20];
                bytes[0] = 5;
                bytes[1] = 4;
                bytes[2] = 1;
                bytes[3] = (byte) count;
                bytes[4] = (byte) j;
                // All 15 slots are copied and then cleared, so a short final packet is zero-padded
                // instead of carrying bytes from the previous chunk.
                for (int l = 0; l < value.length; l++) {
                    bytes[5 + l] = value[l];
                    value[l] = 0;
                }
                // Called once per packet, in sequence order.
                sendListener.sendCMD(bytes);
                // The sequence number is cast to byte, so it wraps after 255. Even empty name and
                // number give one packet, because the FF FF separator is always present.
                count = count + 1;
                j = 0;
            }
        }
        byte[] bytes = endByte(1);
        return bytes;
    }

    /**
     * Same packet scheme as getPhoneNotice, with sub-code 02 and the encoding from getSMS; returns
     * 05 04 02 FF.
     */
    @Override
    public byte[] getShortMsgNotice(SendBleCmd sendListener, String sender, String msg) {
        byte[] arraychar = getSMS(sender, msg);
        int length = arraychar.length;
        int j = 0;
        byte[] value = new byte[15];
        int count = 0;
        for (int i = 0; i < length; i++) {
            value[j] = arraychar[i];
            j = j + 1;
            if (j == 15 || i == length - 1) {
                byte[] bytes = new byte[20];
                bytes[0] = 5;
                bytes[1] = 4;
                bytes[2] = 2;
                bytes[3] = (byte) count;
                bytes[4] = (byte) j;
                for (int l = 0; l < value.length; l++) {
                    bytes[5 + l] = value[l];
                    value[l] = 0;
                }
                sendListener.sendCMD(bytes);
                count = count + 1;
                j = 0;
            }
        }
        byte[] bytes = endByte(2);
        return bytes;
    }

    /**
     * Same packet scheme, with sub-code 03 and name and number encoded by getMessage; returns 05
     * 04 03 FF.
     */
    @Override
    public byte[] getAppMsgNotice(SendBleCmd sendListener, String appName, String name, String number) {
        byte[] arraychar = getMessage(name, number);
        int length = arraychar.length;
        int j = 0;
        byte[] value = new byte[15];
        int count = 0;
        for (int i = 0; i < length; i++) {
            value[j] = arraychar[i];
            j = j + 1;
            if (j == 15 || i == length - 1) {
                byte[] bytes = new byte[20];
                bytes[0] = 5;
                bytes[1] = 4;
                bytes[2] = 3;
                bytes[3] = (byte) count;
                bytes[4] = (byte) j;
                for (int l = 0; l < value.length; l++) {
                    bytes[5 + l] = value[l];
                    value[l] = 0;
                }
                sendListener.sendCMD(bytes);
                count = count + 1;
                j = 0;
            }
        }
        byte[] bytes = endByte(3);
        return bytes;
    }

    /**
     * Closing frame 05 04 key FF that ends a run of notice packets.
     */
    private byte[] endByte(int key) {
        byte[] bytes = {0x05, 0x04, (byte) key, (byte) 0xFF};
        return bytes;
    }

    /**
     * Four-byte frame 05 05 06 plus time.
     */
    @Override
    public byte[] hangUpPhone(int time) {
        byte[] bytes = {0x05, 0x05, 0x06, (byte) time};
        return bytes;
    }

    /**
     * Twenty-byte frame 05 02 0E with code in slot 3, max in slot 8 and min in slot 10; all other
     * slots stay zero.
     */
    @Override
    public byte[] settingWeather(int code, int max, int min) {
        byte[] bytes = new byte[20];
        bytes[0] = 0X05;
        bytes[1] = 0X02;
        bytes[2] = 0X0E;
        bytes[3] = (byte) code;
        bytes[8] = (byte) max;
        bytes[10] = (byte) min;
        return bytes;
    }

    /**
     * Turns "HH:mm" into an hour byte and a minute byte, so "07:30" gives 07 1E. Null or empty
     * input gives 00 00.
     */
    private static byte[] getByte(String str) {
        byte[] bytes = new byte[2];
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(":") || str.length() == 5) {
                String[] split = str.split(":");
                String h = split[0];
                String m = split[1];
                int ih = Integer.parseInt(h);
                int im = Integer.parseInt(m);
                bytes[0] = (byte) ih;
                bytes[1] = (byte) im;
            }
        }
        return bytes;
    }

    /**
     * Turns a slash-separated year/month/day string into three bytes: the last two digits of the
     * year, then month, then day. Null or empty input gives three zero bytes.
     */
    private static byte[] getDate(String str) {
        byte[] bytes = new byte[3];
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("/") || str.length() == 10) {
                String[] split = str.split("/");
                String y = split[0];
                String m = split[1];
                String d = split[2];
                int id = Integer.parseInt(d);
                int im = Integer.parseInt(m);
                bytes[0] = (byte) get2Low(y);
                bytes[1] = (byte) im;
                bytes[2] = (byte) id;
            }
        }
        return bytes;
    }

    /**
     * Parses the last two characters, so a year string shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    private static int get2Low(String y) {
        int length = y.length();
        String substring = y.substring(length - 2, length);
        return Integer.parseInt(substring);
    }

    /**
     * Prints 0x05, cmd and code as two-digit decimals and reads the result as hex, so cmd 7, code
     * 3 becomes "050703" and then 05 07 03.
     */
    private static byte[] getDefaultCmdByte(int cmd, int code) {
        String s = String.format("%02d%02d%02d", 0x05, cmd, code);
        byte[] bytes = hexToBytes(s);
        return bytes;
    }

    /**
     * Allocates a zero-filled frame of count bytes and writes only the 05, cmd, code header;
     * callers fill the rest.
     */
    private static byte[] getByteWithCount(int count, int cmd, int code) {
        byte[] bytes = new byte[count];
        bytes[0] = 5;
        bytes[1] = (byte) cmd;
        bytes[2] = (byte) code;
        return bytes;
    }

    /*
* 十六进制字符串转成字节数组
* */

    public static byte[] hexToBytes(String hexString) {
        // Reads two hex characters per byte, high digit first, so "0A1F" gives 0A 1F. An
        // odd-length string makes charAt(i + 1) throw StringIndexOutOfBoundsException.
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Writes each UTF-16 code unit as four uppercase hex digits, so "Hi" becomes "00480069". A
     * character outside the Basic Multilingual Plane takes two units, which is eight digits.
     */
    private String getUnicode(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = String.format("%04X", ch);
            str += s4;
        }
        return str;
    }

    private byte[] changeCycle(int cycle) {
        byte[] bytes = new byte[8];
        String bt = Integer.toBinaryString(cycle);
        int length = bt.length();
        for (int i = 0; i < length; i++) {
            String indexOf = bt.substring(i, i + 1);
            if (indexOf.equals("1")) {
                bytes[7 - i] = 1;
            } else {
                bytes[7 - i] = 0;
            }
        }
        return bytes;
    }


    /**
     * 从字符串里面截取出字节数组
     */
    private byte[] ToBytes(String str) {
        int l = str.length() / 2;
        byte[] b = new byte[l];
        for (int i = 0; i < l; i++) {
            b[i] = uniteBytes(
                    str.substring(i * 2, i * 2 + 1),
                    str.substring(i * 2 + 1, i * 2 + 2));
        }
        return b;
    }

    /**
     * 将两个ASCII字符合成一个字节； 如："EF"--> 0xEF
     */
    private byte uniteBytes(String s1, String s2) {
        byte _b0 = Byte.decode("0x" + s1);
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + s2);
        byte ret = (byte) (_b0 | _b1);
        return ret;
    }

}
