/*
 * Caches the current day's live activity in the "config_real_cache" preference file: a date
 * string, running step, distance, calorie and minute totals, and three JSON array strings for
 * steps, distance and calories. Each array getter falls back to getDefault, a 48-element array of
 * zeros, and clean delegates to the inherited clear.
 */
package com.xf9.smart.util.share;

import android.content.Context;

import org.json.JSONArray;

/**
 * 实时运动缓存
 */

public class RealSportCache extends CommonPreferences {

    private static String SHARE_NAME = "config_real_cache";

    private static String DATE = "date";

    private static String STEP_COUNT = "step_count";

    private static String DIS_COUNT = "dis_count";

    private static String CAL_COUNT = "cal_count";

    private static String MINUTE = "minute";

    private static String STEP_ARRAY = "step_array";

    private static String DISTANCE_ARRAY = "distance_array";



    private static String CAL_ARRAY = "cal_array";

    public RealSportCache(Context context) {
        super(context, SHARE_NAME);
    }


    /**
     * The date is stored as a plain string defaulting to empty; nothing here compares it with the
     * current day.
     */
    public String getDate() {
        return getValue(DATE, "");
    }

    public void setDate(String date) {
        setValue(DATE, date);
    }

    public int getStepCount() {
        return getValue(STEP_COUNT, 0);
    }

    public void setStepCount(int stepCount) {
        setValue(STEP_COUNT, stepCount);
    }

    public int getDisCount() {
        return getValue(DIS_COUNT, 0);
    }

    public void setDisCount(int disCount) {
        setValue(DIS_COUNT, disCount);
    }

    public int getCalCount() {
        return getValue(CAL_COUNT, 0);
    }

    public void setCalCount(int calCount) {
        setValue(CAL_COUNT, calCount);
    }

    public int getMinute() {
        return getValue(MINUTE, 0);
    }

    public void setMinute(int minute) {
        setValue(MINUTE, minute);
    }

    public String getStepArray() {
        // getDefault() is evaluated as the argument on every call, building the zero-filled string
        // even when a stored array exists.
        return getValue(STEP_ARRAY, getDefault());
    }

    public void setStepArray(String array) {
        setValue(STEP_ARRAY, array);
    }

    public String getDistanceArray() {
        return getValue(DISTANCE_ARRAY, getDefault());
    }

    public void setDistanceArray(String array) {
        setValue(DISTANCE_ARRAY, array);
    }

    public String getCalArray() {
        return getValue(CAL_ARRAY, getDefault());
    }

    public void setCalArray(String array) {
        setValue(CAL_ARRAY, array);
    }

    public void clean() {
        // Wraps the inherited clear() under a public name.
        clear();
    }


    private String getDefault() {

        // For 48 slots the result is a JSON array of 48 zeros; the array setters do not check the
        // length of what they store.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 48; i++) {
            jsonArray.put(0);
        }
        return jsonArray.toString();
    }


}
