package com.xf9.smart.util;

import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * JSON conversions: beans through Gson, and int-array text to a JSONArray.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * @return the bean, or null for null or empty text
     */
    public static <T> T toBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * Parses JSON int-array text such as "[1,0,25]" into a JSONArray of ints; an entry that is not
     * a number becomes 0, and null or unparsable text gives an empty array.
     */
    public static JSONArray makeJsonStringIntArray(String jsonIntArray) {
        JSONArray result = new JSONArray();
        if (jsonIntArray == null) {
            return result;
        }
        try {
            JSONArray source = new JSONArray(jsonIntArray);
            for (int i = 0; i < source.length(); i++) {
                result.put(source.optInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
