/*
 * Compares two phone numbers by checking whether the shorter one is a suffix of the longer one.
 */
package com.xf9.smart.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidUtil {

    private ValidUtil() {
    }

    /***
     * @param phoneNumber 存在的手机号码
     * @param inputNumber  待验证的电话
     * */
    public static boolean hasThisPerson(String phoneNumber, String inputNumber) {
        String s = null;
        boolean matches;
        // Pattern.quote makes the digits literal, so "13800138000" and "38000" give true because
        // the first ends with the second; equal lengths require identical strings.
        if (phoneNumber.length() >= inputNumber.length()) {
            s = ".*" + Pattern.quote(inputNumber) + "$";
            Pattern pattern = Pattern.compile(s);
            Matcher m = pattern.matcher(phoneNumber);
            Log.e("Valid", " phoneNumber " + phoneNumber + " inputNumber: " + inputNumber + " 匹配: " + m.matches());
            matches = m.matches();
        } else {
            s = ".*" + Pattern.quote(phoneNumber) + "$";
            Pattern pattern = Pattern.compile(s);
            Matcher m = pattern.matcher(inputNumber);
            Log.e("Valid", " phoneNumber " + phoneNumber + " inputNumber: " + inputNumber + " 匹配: " + m.matches());
            matches = m.matches();
        }
        return matches;
    }
}
