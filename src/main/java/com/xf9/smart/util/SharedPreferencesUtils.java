/*
 * Saves and reads single values in the private "user_data" preferences file, picking the typed
 * SharedPreferences call from the runtime class of the value or default; String, Integer, Boolean,
 * Float and Long are supported.
 */
package com.xf9.smart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * description : SharedPreferences 帮助类
 */

public class SharedPreferencesUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "user_data";

    // 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context
                .MODE_PRIVATE);
        // 创建一个保存变量的SharePreference
        SharedPreferences.Editor editor = sp.edit();
        sp.getAll();
        // Null is only logged: it fails every instanceof test below, so apply() commits an editor
        // with no change.
        if(object == null){
            Log.d("SharedPreferencesUtils", "object 参数必须指定类型 即使是null 也要写成 defult类型");
        }
        // Any other type, such as Double, matches no branch and the stored key stays as it was.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    // 得到保存数据的方法
    // 我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's class selects the getter, so it must match the type the key was saved
        // with; a null or unsupported default returns null.
        if (defaultObject instanceof String || defaultObject instanceof CharSequence) {
            return sp.getString(key, defaultObject.toString());
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }


    /**
     * Unchecked cast: a type mismatch surfaces as ClassCastException where the caller assigns the
     * result.
     */
    public static <T> T getParamAuto(Context context, String key, Object defaultObject) {
        return (T) getParam(context, key, defaultObject);
    }

}
