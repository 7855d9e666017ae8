/*
 * The birthday step of the guide. It shows a year-month-day picker, and on next it copies the
 * picked date into the app-wide user info's birth year, month and day. The base class then
 * notifies the guide.
 */
package com.xf9.smart.app.guide.fragment;

import android.util.Log;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.view.widget.MyTimePicker;

import java.util.Calendar;
import java.util.Date;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

public class BirthFragment extends SetUserInfoBaseFragment {

    private MyTimePicker timePicker;
    private String year_val;
    private String month_val;
    private String day_val;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_birthday;
    }

    @Override
    protected void initViews() {
        super.initViews();

        timePicker = (MyTimePicker) findView(R.id.date_picker);
        // Day selection is on and the picker's own buttons are hidden, because the guide's pre and
        // next buttons drive this step.
        timePicker.setShowDay(true);
        timePicker.setShowButton(false);
        timePicker.initPicker(1950);

        LogUtil.d(MyApp.get().userInfo.getGender() + ";" + MyApp.get().userInfo.getNickName());

    }

    @Override
    protected void onNextClick() {
        // The birthday is stored before the base class tells the activity to advance, so the next
        // step sees it.
        saveBirthday();
        super.onNextClick();
    }

    private void saveBirthday() {
        Calendar calendar = timePicker.getDate();
        Date date = calendar.getTime();
        // Each part is formatted and parsed back to an int, so a picked date of 5 March 1990 gives
        // 1990, 3 (from "03") and 5 (from "05").
        year_val =  DateUtil.getStringByDate(date, "yyyy");
        month_val = DateUtil.getStringByDate(date, "MM");
        day_val = DateUtil.getStringByDate(date, "dd");
        Log.e("inter", "" + Integer.parseInt(year_val));
        MyApp.get().userInfo.setBirthYear(Integer.parseInt(year_val));
        MyApp.get().userInfo.setBirthMonth(Integer.parseInt(month_val));
        MyApp.get().userInfo.setBirthDay(Integer.parseInt(day_val));
    }
}
