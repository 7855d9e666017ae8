/*
 * Time-range dialog built on SleepTargetView. Values given to setShowTime are pushed into the view
 * in show. On confirm, the view's current start and end are read back, stored and passed to the
 * SleepTimeSelect listener.
 */
package com.xf9.smart.app.setting.popuwindow.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.setting.widget.SleepTimeSelect;
import com.xf9.smart.app.target.SleepTargetView;
import com.xf9.smart.bluetooth.ble.util.DeviceType;

/**
 * 时间段选择
 */
public class AlarmTimeSelectDialog extends SelectBaseDialog {

    private SleepTargetView sleepTargetView;

    private String startTime;
    private String endTime;

    private SleepTimeSelect.OnSleepTimeChangeListener sleepTimeChangeListener;

    public AlarmTimeSelectDialog(Context context, int w, int h) {
        super(context, w, h);
    }

    public AlarmTimeSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_sleep;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.timePeriod);
        sleepTargetView = (SleepTargetView) findView(R.id.sleepTargetView);
        sleepTargetView.setShowBottom(true);

        // For the I6 device type both minute pickers get a touch listener that consumes every
        // event, so only the hours can be changed.
        if(DeviceType.isI6()){
            sleepTargetView.getPickerEndMinute().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            sleepTargetView.getPickerStartMinute().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Only stored here; the view receives these values in show, after the dialog is shown.
     */
    public void setShowTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void show() {
        super.show();
        sleepTargetView.setShowTime(startTime, endTime);
    }

    public void setOnSleepTimeChangeListener(SleepTimeSelect.OnSleepTimeChangeListener l) {
        this.sleepTimeChangeListener = l;
    }

    @Override
    protected void onDetermineClick() {
        // Stored back so a later show displays the confirmed range again.
        startTime = sleepTargetView.getStartTime();
        endTime = sleepTargetView.getEndTime();
        if (this.sleepTimeChangeListener != null) {
            this.sleepTimeChangeListener.onSleepTimeChange(startTime, endTime);
        }
    }

    @Override
    protected void onCancelClick() {

    }

    public interface OnSleepTimeChangeListener {
        void onSleepTimeChange(String startTime, String endTime);
    }
}
