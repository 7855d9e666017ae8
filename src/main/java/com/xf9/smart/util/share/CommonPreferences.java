/*
 * Wraps one SharedPreferences, opened in the constructor, behind overloaded getters and setters
 * chosen by the Java type of the value or default. Each getter returns the stored value, or the
 * default when the key is absent. Every write, including remove and clear, opens its own editor
 * and commits it with apply.
 */
package com.xf9.smart.util.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private SharedPreferences file, read and written by key. Base of the app's typed preference
 * classes.
 */
public class CommonPreferences {

    private final SharedPreferences preferences;

    public CommonPreferences(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // rather than returning the default.
        return preferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every key of this file.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
