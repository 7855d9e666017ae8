/*
 * A dialog with an hour picker (00 to 23) and a minute picker (00 to 59) edits an "HH:mm" time.
 * setDetermineTime splits the string into hour and minute, and show selects both. The picker
 * callbacks update the values, and confirm joins them with a colon for OnDetermineTimeChanged.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

/**
 * 选择决策时长
 */

public class SelectDetermineTimeDialog extends SelectBaseDialog {
    private PickerView hourPicker, minutePicker;
    private List<String> hourList, minuteList;
    private OnDetermineTimeChanged determineTimeChanged;
    private String determineHour,determineMinute;

    public SelectDetermineTimeDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public SelectDetermineTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.decisionTimeSetting);
        hourPicker = (PickerView) findView(R.id.determine_hour_picker);
        minutePicker = (PickerView) findView(R.id.determine_minute_picker);
        // The lists are filled once with zero-padded two-digit entries such as "07", so selections
        // made in the pickers keep that form.
        if (hourList == null) {
            hourList = new ArrayList<>();
            minuteList = new ArrayList<>();
        }
        if (hourList.size() == 0) {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    hourList.add("0" + i);
                } else {
                    hourList.add(String.valueOf(i));
                }
            }
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minuteList.add("0" + i);
                } else {
                    minuteList.add(String.valueOf(i));
                }
            }
        }
        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                determineHour = text;
            }
        });
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                determineMinute = text;
            }
        });

    }

    public void setDetermineTime(String determineTime) {
        //时间是这种格式的"13:26"
        String[] time = determineTime.split(":");
        // Input without a colon falls back to "00" and "00". Parts are not padded or
        // range-checked, so "7:5" yields "7" and "5".
        if (time.length<2){
            determineHour = "00";
            determineMinute = "00";
        }else {
            determineHour = time[0];
            determineMinute = time[1];
        }
        LogUtil.e("determineHour --->>"+ determineHour);
        LogUtil.e("determineMinute --->>"+ determineMinute);
    }

    @Override
    public void show() {
        super.show();
        // Selects the values from setDetermineTime, which must run first.
        hourPicker.setSelected(determineHour);
        minutePicker.setSelected(determineMinute);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_determine_time;
    }

    public void setDetermineTimeChanged(OnDetermineTimeChanged determineTimeChanged) {
        this.determineTimeChanged = determineTimeChanged;
    }

    @Override
    protected void onDetermineClick() {
        if (determineTimeChanged != null) {
            // If neither picker moved, the result is the string that was set, such as "07:30".
            String result=determineHour+":"+determineMinute;
            determineTimeChanged.onTimeChanged(result);
        }
    }

    @Override
    protected void onCancelClick() {

    }

    public interface OnDetermineTimeChanged {
        void onTimeChanged(String time);
    }
}
