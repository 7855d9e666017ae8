/*
 * Guide step where the user picks a measurement unit (0 metric, 1 inch) and a clock format (0 for
 * 24-hour, 1 for 12-hour). It preselects the clock button from the system setting. Each radio
 * group's listener records its choice in a field. Both codes are written to the shared config when
 * Next is pressed.
 */
package com.xf9.smart.app.guide.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.format.DateFormat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;

/**
 * 设置单位，metric  inch
 */

public class UnitFragment extends SetUserInfoBaseFragment {
    private RadioGroup unitTypeGroup;
    private RadioGroup timeTypeGroup;
    /**
     * Unit code passed to setAppUnit; it starts as METRIC, so metric is saved if the unit group
     * never reports a change.
     */
    private int selected = METRIC;
    private final static int METRIC = 0;
    private final static int INCH = 1;
    /**
     * Clock code passed to setAppTime: 0 is 24-hour, 1 is 12-hour, and it starts at 0.
     */
    private int selectTimeType=0;
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_unit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        unitTypeGroup = (RadioGroup) findView(R.id.unitTypeGroup);
        timeTypeGroup = (RadioGroup) findView(R.id.timeTypeGroup);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // The system's 24-hour preference for this activity decides which clock button starts
        // checked.
        boolean isHour=DateFormat.is24HourFormat(getActivity());
        if(isHour){
            ((RadioButton)findView(R.id.hour24)).setChecked(true);
        }else{
            ((RadioButton)findView(R.id.hour12)).setChecked(true);
        }
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        unitTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Checked ids other than the two unit buttons leave the previous choice unchanged.
                switch (checkedId) {
                    case R.id.metric:
                        selected = METRIC;
                        break;
                    case R.id.inch:
                        selected = INCH;
                        break;
                }
            }
        });

        timeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.hour24:
                        selectTimeType=0;
                        break;
                    case R.id.hour12:
                        selectTimeType=1;
                        break;
                }
            }
        });

    }

    @Override
    protected void onNextClick() {
        // Both codes are stored before the base class handles the click; the height and weight
        // screens read getAppUnit to pick their ruler and label.
        MyApp.get().getConfigShare().setAppUnit(selected);
        MyApp.get().getConfigShare().setAppTime(selectTimeType);
        super.onNextClick();
    }
}
