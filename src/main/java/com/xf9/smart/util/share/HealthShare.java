/*
 * Keeps health targets and measurement settings in the "config_health" preference file: step and
 * sleep goals, the sleep schedule, and heart-rate, blood-oxygen and blood-pressure ranges with
 * their check intervals. Ranges are stored as JSON-style strings such as "[90,100]", while targets
 * and intervals are ints. Getters pass a built-in default to getValue, and some defaults are built
 * on each call: the heart-rate range from MIN_VALUE and MAX_VALUE, and the week sleep detail from
 * getWeekDetail. Setters store the given value as is, with no range or format check.
 */
package com.xf9.smart.util.share;

import android.content.Context;

import org.json.JSONArray;

/**
 * 运动配置信息
 */

public class HealthShare extends CommonPreferences {

    private static String SHARE_NAME = "config_health";

    private static final String SPORT_WEEK_TARGET = "sport_week_target";

    private static final String SPORT_DAY_TARGET = "sport_day_target";

    private static final String SLEEP_DAY_TARGET = "sleep_day_target";

    private static final String SLEEP_WEEK_TARGET = "sleep_week_target";

    private static final String SLEEP_WEEK_DETAIL = "sleep_week_detail";

    private static final String SLEEP_DETERMINE_TIME = "sleep_determine_time";

    private static final String SLEEP_DETERMINE_TYPE = "sleep_determine_type";

    private static final String HEART_RATE_RANGE = "heart_rate_range";

    private static final String HEART_RATE_CHECK_TIME = "heart_rate_check_time";

    private static final String BLOOD_OXYGEN_RANGE = "blood_oxygen_range";

    private static final String BLOOD_OXYGEN_TIME = "blood_oxygen_time";

    private static final String DIASTOLIC_BLOOD_PRESSURE_RANGE = "diastolic_blood_pressure_range";

    private static final String SYSTOLIC_BLOOD_PRESSURE_RANGE = "systolic_blood_pressure_range";

    private static final String BLOOD_PRESSURE_TIME = "blood_pressure_time";

    private static final String BODY_CHECK_TIME = "body_check_time";

    /**
     * These are public and not final, so any change to them alters the heart-rate default the next
     * time getHeartRateRange runs with nothing stored.
     */
    public static int MAX_VALUE = 200;
    public static int MIN_VALUE = 50;


    public HealthShare(Context context) {
        super(context, SHARE_NAME);
    }


    /******************** 运动 相关配置 ************************/

    /**
     * 运动周目标 [1000,1000,1000,1000,1000,1000,1000,7000] 最后一个数字为前七位之和
     */
    @Deprecated
    public String getWeekSportTarget() {
        // The default holds seven daily values of 1000 and their total of 7000; setWeekSportTarget
        // does not recompute that total, so it stays correct only if the caller writes it
        // correctly.
        return getValue(SPORT_WEEK_TARGET, "[1000,1000,1000,1000,1000,1000,1000,7000]");
    }

    @Deprecated
    public void setWeekSportTarget(String sportTarget) {
        setValue(SPORT_WEEK_TARGET, sportTarget);
    }

    /**
     * 运动日目标 10000
     */
    public int getDaySportTarget() {
        // The step goal is a single int, default 10000, stored separately from the week array, so
        // changing one does not update the other.
        return getValue(SPORT_DAY_TARGET, 10000);
    }

    public void setDaySportTarget(int sportDay) {
        setValue(SPORT_DAY_TARGET, sportDay);
    }

    /**
     * 睡眠日目标 480
     */
    public int getDaySleepTarget() {
        return getValue(SLEEP_DAY_TARGET, 480);
    }

    public void setDaySleepTarget(int daySleepTarget) {
        setValue(SLEEP_DAY_TARGET, daySleepTarget);
    }

    /**
     * 睡眠周目标 [480,480,480,480,480,480,480,3360] 最后一个数字为前七位之和
     */
    @Deprecated
    public String getWeekSleepTarget() {
        // Seven nights of 480 give the final total of 3360 (7 × 480); as with the sport array, the
        // setter does not check the sum.
        return getValue(SLEEP_WEEK_TARGET, "[480,480,480,480,480,480,480,3360]");
    }

    @Deprecated
    public void setWeekSleepTarget(String sportTarget) {
        setValue(SLEEP_WEEK_TARGET, sportTarget);
    }

    /**
     * 睡眠时间
     */
    @Deprecated
    public String getSleepWeekDetail() {
        // getWeekDetail() is evaluated as the default argument on every call, even when a stored
        // value exists.
        return getValue(SLEEP_WEEK_DETAIL, getWeekDetail());
    }

    @Deprecated
    public void setSleepWeekDetail(String weekDetail) {
        setValue(SLEEP_WEEK_DETAIL, weekDetail);
    }

    public String getSleepDetermineTime() {
        // The time is kept as an "HH:mm"-style string, default "00:00", and is not parsed or
        // validated here.
        return getValue(SLEEP_DETERMINE_TIME, "00:00");
    }

    public void setSleepDetermineTime(String sleepDetermineTime) {
        setValue(SLEEP_DETERMINE_TIME, sleepDetermineTime);
    }

    public int getSleepDetermineType() {
        return getValue(SLEEP_DETERMINE_TYPE, 0);
    }

    public void setSleepDetermineType(int determineType) {
        setValue(SLEEP_DETERMINE_TYPE, determineType);
    }


    /********************* 心率 *******************/
    public String getHeartRateRange() {

        // With the default bounds the format call yields "[50,200]".
        return getValue(HEART_RATE_RANGE, String.format("[%d,%d]", MIN_VALUE, MAX_VALUE));
    }

    public void setHeartRateRange(String duration) {
        setValue(HEART_RATE_RANGE, duration);
    }

    public int getHeartRateCheckTime() {
        // Heart rate, blood oxygen and blood pressure intervals all default to 1, while
        // getBodyCheckTime defaults to 30.
        return getValue(HEART_RATE_CHECK_TIME, 1);
    }

    public void setHeartRateCheckTime(int heartRateTime) {
        setValue(HEART_RATE_CHECK_TIME, heartRateTime);
    }

    /**************** 血氧 *********************/

    public String getBloodOxygenRange() {
        return getValue(BLOOD_OXYGEN_RANGE, "[90,100]");
    }

    public void setBloodOxygenRange(String bloodOxygenRange) {
        setValue(BLOOD_OXYGEN_RANGE, bloodOxygenRange);
    }

    public int getBloodOxygenTime() {
        return getValue(BLOOD_OXYGEN_TIME, 1);
    }

    public void setBloodOxygenTime(int bloodOxygenTime) {
        setValue(BLOOD_OXYGEN_TIME, bloodOxygenTime);
    }

    /**************** 血压 *********************/

    public String getDiastolicBloodPressureRange() {
        // Diastolic and systolic ranges are separate keys with defaults "[80,90]" and "[120,140]",
        // so updating one leaves the other unchanged.
        return getValue(DIASTOLIC_BLOOD_PRESSURE_RANGE, "[80,90]");
    }

    public void setDiastolicBloodPressureRange(String diastolicBloodPressureRange) {
        setValue(DIASTOLIC_BLOOD_PRESSURE_RANGE, diastolicBloodPressureRange);
    }

    public String getSystolicBloodPressureRange() {
        return getValue(SYSTOLIC_BLOOD_PRESSURE_RANGE, "[120,140]");
    }

    public void setSystolicBloodPressureRange(String systolicBloodPressureRange) {
        setValue(SYSTOLIC_BLOOD_PRESSURE_RANGE, systolicBloodPressureRange);
    }

    public int getBloodPressureTime() {
        return getValue(BLOOD_PRESSURE_TIME, 1);
    }

    public void setBloodPressureTime(int bloodPressureTime) {
        setValue(BLOOD_PRESSURE_TIME, bloodPressureTime);
    }

    /**************** 体检 *********************/
    public int getBodyCheckTime() {
        return getValue(BODY_CHECK_TIME, 30);
    }

    public void setBodyCheckTime(int bodyCheckTime) {
        setValue(BODY_CHECK_TIME, bodyCheckTime);
    }

    /**
     * Builds seven entries, one per week slot, each a two-element array of "22:30" then "06:30";
     * the result is the JSON text ["22:30","06:30"] repeated seven times inside an outer array.
     */
    private String getWeekDetail() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONArray itemArray = new JSONArray();
            itemArray.put("22:30");
            itemArray.put("06:30");
            jsonArray.put(itemArray);
        }

        return jsonArray.toString();

    }
}
