/*
 * Dialog that shows a sleep-period view and reports the start and end times chosen there.
 * setShowTime stores the times that show pushes into the view. onDetermineClick reads the times
 * back from the view, saves them in the fields and then notifies the listener. Because the fields
 * keep the confirmed times, a later show reopens on them unless setShowTime is called again.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.target.SleepTargetView;

public class SleepTimeSelect extends SelectBaseDialog {

    private SleepTargetView sleepTargetView;
    /**
     * Null until setShowTime or a confirm sets them; show passes them to the view as they are.
     */
    private String startTime, endTime;
    private OnSleepTimeChangeListener sleepTimeChangeListener;

    public SleepTimeSelect(Context context, int width, int height) {
        super(context, width, height);
    }

    public SleepTimeSelect(Context context) {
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
        titleText.setText(R.string.sleepSetting);

        sleepTargetView = (SleepTargetView) findView(R.id.sleepTargetView);
        sleepTargetView.setShowBottom(true);

    }

    public void setShowTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void show() {
        super.show();
        sleepTargetView.setShowTime(startTime, endTime);
    }

    public void setOnSleepTimeChangeListener(OnSleepTimeChangeListener changeListener) {
        this.sleepTimeChangeListener = changeListener;
    }

    @Override
    protected void onDetermineClick() {
        // The times are saved before the listener check, so the dialog keeps them even when no
        // listener is set.
        startTime = sleepTargetView.getStartTime();
        endTime = sleepTargetView.getEndTime();
        if (sleepTimeChangeListener != null) {
            sleepTimeChangeListener.onSleepTimeChange(startTime, endTime);
        }
    }

    /**
     * Cancelling leaves the fields unchanged, so the next show restores the previously stored
     * times.
     */
    @Override
    protected void onCancelClick() {

    }

    public interface OnSleepTimeChangeListener {
        void onSleepTimeChange(String startTime, String endTime);
    }
}
