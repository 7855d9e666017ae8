/*
 * Hour-and-minute picker dialog. setDetermineTime seeds the hour and minute strings, show applies
 * them to the two pickers, picker selections overwrite them, and confirm sends them back joined as
 * "HH:mm" through a SelectDetermineTimeDialog.OnDetermineTimeChanged listener.
 */
package com.xf9.smart.app.setting.popuwindow.dialog;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.setting.widget.SelectDetermineTimeDialog;
import com.xf9.smart.app.view.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

public class AlarmSelectDialog extends SelectBaseDialog {

    private PickerView hourPicker, minutePicker;
    private List<String> hourList;
    private List<String> minuteList;
    private String determineHour, determineMinute;
    private SelectDetermineTimeDialog.OnDetermineTimeChanged determineTimeChanged;

    public AlarmSelectDialog(Context context, int w, int h) {
        super(context, w, h);
    }

    public AlarmSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.settingTime);
        hourPicker = (PickerView) findView(R.id.determine_hour_picker);
        minutePicker = (PickerView) findView(R.id.determine_minute_picker);
        // The lists are filled only when empty, so running initViews again does not duplicate the
        // 24 hours and 60 minutes.
        if (hourList == null) {
            hourList = new ArrayList<String>();
            minuteList = new ArrayList<String>();
        }
        if (hourList.size() == 0) {
            // Values are zero-padded to two digits, so 7 becomes "07", the same form as the
            // "HH:mm" string this dialog sends back.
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
        // A selection replaces the seeded value; if the user never moves a picker, the seeded or
        // default value is returned on confirm.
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

    /**
     * Expects "HH:mm"; input without a colon, such as "0930", sets both parts to "00", and parts
     * after the second are ignored.
     */
    public void setDetermineTime(String time) {
        String[] array = time.split(":");
        if (array.length < 2) {
            determineHour = "00";
            determineMinute = "00";
        } else {
            determineHour = array[0];
            determineMinute = array[1];
        }
        LogUtil.e("determineHour --->>" + determineHour);
        LogUtil.e("determineMinute --->>" + determineMinute);
    }

    @Override
    public void show() {
        super.show();
        // Applies the values from setDetermineTime. If it was never called, both start at "00".
        if (determineHour == null) {
            determineHour = "00";
        }
        if (determineMinute == null) {
            determineMinute = "00";
        }
        hourPicker.setSelected(determineHour);
        minutePicker.setSelected(determineMinute);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_determine_time;
    }

    public void setDetermineTimeChanged(SelectDetermineTimeDialog.OnDetermineTimeChanged l) {
        determineTimeChanged = l;
    }

    @Override
    protected void onDetermineClick() {
        // Nothing is sent without a listener; with "09:30" seeded and no picker change the result
        // is "09:30".
        if (determineTimeChanged != null) {
            String time = determineHour + ":" + determineMinute;
            determineTimeChanged.onTimeChanged(time);
        }
    }

    @Override
    protected void onCancelClick() {
    }

    public interface OnDetermineTimeChanged {
        void onTimeChanged(String time);
    }
}
