/*
 * Stores a personal best as a string value, default "0", together with its date in the
 * "user_best_record" preference file; an unset date reads as today, formatted as yyyy-MM-dd on
 * each call.
 */
package com.xf9.smart.util.share;

import android.content.Context;

import org.beldaria.lib.util.DateUtil;

/**
 * 个人最佳记录
 */

public class RecoredShare extends CommonPreferences {

    private static String SHARE_NAME = "user_best_record";

    private static final String KEY_VALUE = "BEST_VALUE";

    private static final String KEY_TIME = "BEST_TIME";


    public RecoredShare(Context context) {
        super(context, SHARE_NAME);
    }


    public String getTime() {
        return getValue(KEY_TIME, DateUtil.getNowStringTime("yyyy-MM-dd"));
    }

    public void setTime(String time) {
        setValue(KEY_TIME, time);
    }

    public String getValue() {
        return getValue(KEY_VALUE, "0");
    }

    public void setValue(String value) {
        // Resolves to the inherited two-argument setValue, not to this overload.
        setValue(KEY_VALUE, value);
    }


}
