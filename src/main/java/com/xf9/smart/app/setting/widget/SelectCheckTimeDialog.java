/*
 * A dialog picks a length from 0 to 60 with two pickers: a tens digit from 0 to 6 and a ones digit
 * from 0 to 9. setTime splits a value into the two digits, and show selects them. When the tens
 * digit is at its highest entry, the ones picker is forced to its lowest and locked. On confirm
 * the digits are combined and passed to OnCheckTimeChanged.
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
 * 选择检查时长
 */

public class SelectCheckTimeDialog extends SelectBaseDialog {
    private PickerView tenPicker, numPicker;
    private List<String> tenList, numList;

    private OnCheckTimeChanged checkTimeChanged;
    /**
     * The highest tens entry and the lowest ones entry form the cap pair.
     */
    private String tenMax, numMin;
    private String tenString, numString;
    public SelectCheckTimeDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public SelectCheckTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_check_time;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.checkTimeSetting);
        tenPicker = (PickerView) findView(R.id.tenPicker);
        numPicker = (PickerView) findView(R.id.numPicker);
        if (null == tenList) {
            tenList = new ArrayList<>();
            numList = new ArrayList<>();
        }
        // The lists are filled only once, so building the views again does not add duplicate
        // entries.
        if (tenList.size() == 0) {
            for (int i = 0; i < 7; i++) {
                tenList.add(String.valueOf(i));
            }
            for (int i = 0; i < 10; i++) {
                numList.add(String.valueOf(i));
            }
        }
        tenMax = tenList.get(tenList.size() - 1);
        numMin = numList.get(0);

        tenPicker.setData(tenList);
        numPicker.setData(numList);
        tenPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tenString = text;
                LogUtil.e("tenString ---->>" + tenString);
                LogUtil.e("tenMax ---->>" + tenMax);

                //如果等于最大，那么分钟必须是限制最小
                if (tenString.equals(tenMax)) {
                    LogUtil.e("--------------------------");
                    numString = numMin;
                    numPicker.setSelected(numString);
                    numPicker.setScrollEnable(false);
                } else {
                    numPicker.setScrollEnable(true);
                }
            }
        });

        numPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                numString = text;
            }
        });
    }

    /**
     * Must be called before show, which reads both strings: 37 gives "3" and "7".
     */
    public void setTime(int time) {
        //初始化tenString, numString
        tenString = (time / 10) + "";
        numString = (time % 10) + "";
    }

    @Override
    public void show() {
        super.show();
        tenPicker.setSelected(tenString);
        numPicker.setSelected(numString);
        // Applies the cap to the value from setTime, so 65 opens as 60.
        if (tenString.equals(tenMax)) {
            numString = numMin;
            numPicker.setSelected(numString);
            numPicker.setScrollEnable(false);
        } else {
            numPicker.setScrollEnable(true);
        }
    }

    public void setCheckTimeChanged(OnCheckTimeChanged checkTimeChanged) {
        this.checkTimeChanged = checkTimeChanged;
    }
    @Override
    protected void onDetermineClick() {
        if (checkTimeChanged != null) {
            // The two digits are combined again: "4" and "2" give 42.
            int timeLength = Integer.parseInt(tenString) * 10 + Integer.parseInt(numString);
            checkTimeChanged.onTimeChanged(timeLength);
        }
    }

    @Override
    protected void onCancelClick() {

    }

    public interface OnCheckTimeChanged {
        void onTimeChanged(int time);
    }

}
