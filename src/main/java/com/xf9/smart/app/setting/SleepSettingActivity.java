/*
 * Sleep-target screen built on SleepOrStepBaseActivity's list of week entries. initListData asks
 * targetPresenter for sleep data, which returns through setSleepData to fill and redraw the list.
 * Tapping an entry opens a SleepTimeSelect popup preset to that entry's times. A confirmed change
 * is saved by index through the presenter, written into the same WeekBean, and shown by redrawing
 * the list.
 */
package com.xf9.smart.app.setting;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SleepOrStepBaseActivity;
import com.xf9.smart.app.setting.bean.WeekBean;
import com.xf9.smart.app.setting.widget.SleepTimeSelect;

import java.util.List;

/**
 * 睡眠目标设置界面
 */
public class SleepSettingActivity extends SleepOrStepBaseActivity {

    /**
     * Remember the entry being edited between the tap and the popup's callback; selectIndex stays
     * -1 until the first tap.
     */
    private WeekBean selectWeekBean;
    private SleepTimeSelect sleepTimeSelect;
    private int selectIndex = -1;

    @Override
    protected int getTitleRes() {
        return R.string.title_sleep_target;
    }

    @Override
    protected void onListItemClick(int position) {
        if (sleepTimeSelect == null) {
            sleepTimeSelect = new SleepTimeSelect(context);
            sleepTimeSelect.setOnSleepTimeChangeListener(onSleepTimeChangeListener);
        }
        // The target is captured only when the popup is not already showing, so a tap while it is
        // open cannot retarget the pending edit.
        if (!sleepTimeSelect.isShowing()) {
            selectIndex = position;
            selectWeekBean = weekBeanList.get(position);
            sleepTimeSelect.setShowTime(selectWeekBean.getStartTime(), selectWeekBean
                    .getEndTime());
            sleepTimeSelect.show();
        }
    }

    @Override
    protected void initListData() {
        targetPresenter.iniSleepData();
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    /**
     * 子类实现的监听器，用于接收用户在底部窗口设置的起床和睡觉时间，并刷新列表UI
     */
    SleepTimeSelect.OnSleepTimeChangeListener onSleepTimeChangeListener = new SleepTimeSelect
            .OnSleepTimeChangeListener() {
        @Override
        public void onSleepTimeChange(String startTime, String endTime) {
            // The bean is updated in place after the save, so upDateList shows the new times
            // without reloading the data.
            targetPresenter.saveSleepTime(selectIndex, startTime, endTime);
            selectWeekBean.setStartTime(startTime);
            selectWeekBean.setEndTime(endTime);
            upDateList();
        }
    };

    @Override
    public void setSleepData(List<WeekBean> weekBeanList) {
        super.setSleepData(weekBeanList);
        this.weekBeanList = weekBeanList;
        upDateList();
    }

}
