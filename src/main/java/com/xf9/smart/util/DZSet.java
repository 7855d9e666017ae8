package com.xf9.smart.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide string settings (access token, account, cached user ...) in one preference file.
 * init must run once, from the application, before any other call.
 */
public class DZSet {

    private static final String FILE_NAME = "dz_set";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
