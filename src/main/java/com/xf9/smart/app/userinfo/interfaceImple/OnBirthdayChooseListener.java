/*
 * A callback that receives the year, month (counted from 1) and day confirmed in the picker.
 */
package com.xf9.smart.app.userinfo.interfaceImple;

public interface OnBirthdayChooseListener {
    void onBirthday(int year, int mon, int day);
}
