/*
 * Static helpers: formatting time spans, counting minutes between HH:mm strings, a rough calorie
 * estimate from steps, reading daily targets and app version info, and sending the user's profile
 * and display settings to the band over BLE.
 */
package com.xf9.smart.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.util.share.ConfigShare;
import com.xf9.smart.util.share.HealthShare;

import java.io.File;
import java.util.Calendar;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.LogUtil;

public class AppUtil {


    /**
     * Splits lastTime − fristTime seconds into days, hours and minutes and appends only the
     * non-zero parts through localized format strings; leftover seconds are dropped. Example:
     * 90061 seconds gives 1 day, 1 hour, 1 minute, and a span under 60 seconds gives an empty
     * string.
     */
    public static String getTime(Context context, int fristTime, int lastTime) {
        StringBuilder sb = new StringBuilder();
        int second = (lastTime - fristTime);
        int day = second / (60 * 60 * 24);
        int hour = (second % (60 * 60 * 24)) / (60 * 60);
        int minute = ((second % (60 * 60 * 24)) % (60 * 60)) / 60;
        if (day != 0) {
            sb.append(context.getString(R.string.day_count, (" " + String.valueOf(day))));

        }

        if (hour != 0) {
            sb.append(context.getString(R.string.hour_count, new StringBuilder().append(" ").append(String.valueOf(hour)).toString()));
        }
        if (minute != 0) {
            sb.append(context.getString(R.string.minute_count, new StringBuilder().append(" ").append(String.valueOf(minute)).toString()));
        }

        return sb.toString();
    }

    /**
     * Language is 0 for Chinese and 1 otherwise, age is the current year minus the birth year, and
     * city id is always 0; the values go to syncUserInfo in its parameter order, ending with the
     * daily step target.
     */
    public static void sendUserInfo(Context context) {
        int language;
        if (LanguageInfer.isZH()) {
            language = 0;
        } else {
            language = 1;
        }
        UserInfo userInfo = MyApp.get().userInfo;
        int gender = userInfo.getGender();
        int age = Calendar.getInstance().get(Calendar.YEAR) - userInfo.getBirthYear();
        float height = userInfo.getHeight();
        float weight = userInfo.getWeight();
        ConfigShare shareInfo = new ConfigShare(context);
        HealthShare healthShare = new HealthShare(context);
        int time = shareInfo.getAppTime();
        int unit = shareInfo.getAppUnit();
        int cityId = 0;
        int tem = shareInfo.getAppTemperatureType();
        int target = healthShare.getDaySportTarget();
        SendBleCmd.get().syncUserInfo(gender, age, height, weight, language, time, unit, cityId, tem, target);
    }


    private static void sendWheater() {
    }

    public static String getCal(int step) {
        // Example: 10000 steps gives 5.0, squared and × 1.036 gives 25.9, × 70 gives 1813, ÷ 1000
        // gives 1.813, which is then formatted with 2 decimals.
        float cm = step * 0.5f / 1000;
        float kg = 70;
        float miles = cm * cm * 1.036f;
        float calorie = kg * miles;
        float result = calorie / 1000;
        LogUtil.e("cal ------>>>" + result);
        return UnitConvert.getDecimal(result, 2);
    }

    /**
     * Both strings must be HH:mm. An end hour earlier than the start hour is treated as the next
     * day: 22:30 to 06:15 gives (30×60+15) − (22×60+30) = 1815 − 1350 = 465. With equal hours, an
     * earlier end minute gives a negative count.
     */
    public static int getMinuteCount(String start, String end) {
        String[] one = start.split(":");
        String[] last = end.split(":");
        int fristHour = getNumber(one[0]);
        int fristMinute = getNumber(one[1]);
        int lastHour = getNumber(last[0]);
        int lastMinute = getNumber(last[1]);
        int total;
        if (lastHour < fristHour) {
            total = ((lastHour + 24) * 60 + lastMinute) - (fristHour * 60 + fristMinute);
        } else {
            total = (lastHour * 60 + lastMinute) - (fristHour * 60 + fristMinute);
        }
        return total;
    }

    private static int getNumber(String number) {
        // Any part that is not exactly two characters counts as 0, so "7" reads as 0 while "07"
        // becomes 7.
        if (number.length() != 2) {
            return 0;
        }

        if (number.startsWith("0")) {
            number = String.valueOf(number.charAt(1));
        }

        return Integer.parseInt(number);
    }

    public static String getFormatText(int text) {
        // Pads single digits with a zero: 5 becomes "05", 12 stays "12".
        return text < 10 ? "0" + text : "" + text;
    }

    //获得星期索引
    public static int getCalenderOfWeek(Calendar calendar) {
        int index = CalendarUtil.getDayOfWeek(calendar.getTime());
        // Shifts CalendarUtil's day-of-week value down by one to get an index, e.g. 1 becomes 0.
        index = index - 1;
        return index;
    }

    //获得目标步数
    public static int getStepTarget(Calendar calendar) {
        return getWeekTarget(calendar, 0);
    }

    //获得目标睡眠
    public static int getSleepTarget(Calendar calendar) {
        return getWeekTarget(calendar, 1);
    }

    /**
     * Type 0 reads the daily sport target and any other type the daily sleep target, both from the
     * health settings; the calendar does not change the result.
     */
    private static int getWeekTarget(Calendar calendar, int type) {

        int target;
        if (type == 0) {
            target = MyApp.get().getHealthShare().getDaySportTarget();
        } else {
            target = MyApp.get().getHealthShare().getDaySleepTarget();
        }

        return target;
    }

    /**
     * Returns "" when the package info lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the package info lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * 获取MOBILE文件的路径
     *
     * @return 如果存在返回路径，否则返回null
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals("mounted");
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Joins ANDROID_ID and the hardware serial with no separator.
        String id = androidId + Build.SERIAL;
        return id;
    }

}
