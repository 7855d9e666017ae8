/*
 * Stores a running record made of a total value, a count and a start date in the
 * "user_continue_record" preference file, with the value kept as a string and the count as an int.
 */
package com.xf9.smart.util.share;

import android.content.Context;

import org.beldaria.lib.util.DateUtil;

/**
 * 用户中心记录
 */

public class ContinueRecoredShare extends CommonPreferences {

    private static String SHARE_NAME = "user_continue_record";

    private static final String KEY_VALUE = "TOTAL_VALUE";

    private static final String KEY_TIME = "START_TIME";

    private static final String KEY_COUNT = "TOTAL_COUNT";

    public ContinueRecoredShare(Context context) {
        super(context, SHARE_NAME);
    }


    public String getTime() {
        // The default date is formatted as yyyy-MM-dd on every call, so an unset start time reads
        // as today's date.
        return getValue(KEY_TIME, DateUtil.getNowStringTime("yyyy-MM-dd"));
    }

    public void setTime(String time) {
        setValue(KEY_TIME, time);
    }

    public String getValue() {
        return getValue(KEY_VALUE, "0");
    }

    /**
     * The inner call resolves to the inherited two-argument setValue, not to this one-argument
     * overload.
     */
    public void setValue(String value) {
        setValue(KEY_VALUE, value);
    }


    public int getCount() {
        return getValue(KEY_COUNT, 0);
    }

    public void setCount(int count) {
        setValue(KEY_COUNT, count);
    }


}
