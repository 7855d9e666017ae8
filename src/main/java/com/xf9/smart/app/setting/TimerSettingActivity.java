/*
 * Menu screen with six reminder rows, each leading to its own settings screen. initViews first
 * finds the six row layouts, then wraps each in an ItemTimer to set its title and icon, then
 * registers this activity as the click listener of every row. The row fields must be found before
 * initChildView and initListener run, or both would hit null views. onClick maps the clicked
 * view's id to the matching NavigateManager call. On devices where DeviceType.isI6() is true the
 * schedule row is hidden, though it is still built and wired.
 */
package com.xf9.smart.app.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.common.ItemTimer;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.util.NavigateManager;

public class TimerSettingActivity extends AppBaseActivity implements View.OnClickListener {

    //喝水提醒
    private  RelativeLayout drinkLayout;
    /**
     * Each ItemTimer wraps one row layout to set its title and icon, and the matching Format field
     * holds that row's title string read from resources.
     */
    private ItemTimer drink;
    private String drinkFormat;
    //久坐提醒
    private  RelativeLayout longSitLayout;
    private ItemTimer longSit;
    private String longSitFormat;
    //闹钟提醒
    private  RelativeLayout alarmLayout;
    private ItemTimer alarm;
    private String alarmFormat;
    //一周课程提醒
    private  RelativeLayout scheduleLayout;
    private ItemTimer schedule;
    private String scheduleFormat;
    // 多久未睡提醒
    private RelativeLayout notDisturbLayout;
    private ItemTimer notDisturb;
    private String notDisturbFormat;
    // 定时检测
    private RelativeLayout timingCheckLayout;
    private ItemTimer timingCheck;
    private String timingCheckFormat;

    @Override
    protected int initLayoutID() {
        return R.layout.activitty_timer_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        initTitle();
        drinkLayout = (RelativeLayout) findView(R.id.menu_drink);
        longSitLayout = (RelativeLayout) findView(R.id.menu_longsit);
        alarmLayout = (RelativeLayout) findView(R.id.menu_alarm);
        scheduleLayout = (RelativeLayout) findView(R.id.menu_schedule);
        notDisturbLayout = (RelativeLayout) findView(R.id.menu_not_disturb);
        timingCheckLayout = (RelativeLayout) findView(R.id.menu_timing_check);
        initChildView();
        initListener();
        // A GONE view takes no taps, so the schedule screen cannot be opened from here on such a
        // device even though its listener is set.
        if(DeviceType.isI6()){
            //i6 无课程提醒
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        setTitleTextView(R.string.title_timer_setting);
    }

    private void initChildView() {
        drink=new ItemTimer(drinkLayout);
        longSit=new ItemTimer(longSitLayout);
        alarm=new ItemTimer(alarmLayout);
        schedule=new ItemTimer(scheduleLayout);
        notDisturb=new ItemTimer(notDisturbLayout);
        timingCheck=new ItemTimer(timingCheckLayout);

        // Each title is a resource string used as a format and filled with 0 below; if a string
        // has no format specifier, the extra argument is ignored and the text shows unchanged.
        drinkFormat=getString(R.string.title_drink);
        longSitFormat=getString(R.string.title_longsit);
        alarmFormat=getString(R.string.title_alarm);
        scheduleFormat=getString(R.string.title_schedule);
        notDisturbFormat=getString(R.string.title_not_disturb);
        timingCheckFormat = getString(R.string.title_timing_check);

        drink.setTitleText(String.format(drinkFormat,0));
        drink.setImageView(R.mipmap.icon_drink);

        longSit.setTitleText(String.format(longSitFormat,0));
        longSit.setImageView(R.mipmap.icon_longsit);

        alarm.setTitleText(String.format(alarmFormat,0));
        alarm.setImageView(R.mipmap.icon_alarm);

        schedule.setTitleText(String.format(scheduleFormat,0));
        schedule.setImageView(R.mipmap.icon_schedule);

        notDisturb.setTitleText(String.format(notDisturbFormat,0));
        notDisturb.setImageView(R.mipmap.icon_not_disturb);

        timingCheck.setTitleText(String.format(timingCheckFormat,0));
        timingCheck.setImageView(R.mipmap.icon_not_disturb);
    }

    /**
     * Every row, including a hidden schedule row, gets this activity as listener; onClick tells
     * them apart by id.
     */
    private void initListener() {
        drinkLayout.setOnClickListener(this);
        longSitLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        scheduleLayout.setOnClickListener(this);
        notDisturbLayout.setOnClickListener(this);
        timingCheckLayout.setOnClickListener(this);
    }





    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }


    @Override
    public void onClick(View v) {

        // The case ids are the ones the rows were found by in initViews, so each row opens its own
        // screen; a view with any other id does nothing.
        switch (v.getId()){
            case R.id.menu_drink://喝水提醒
                NavigateManager.startToDrink(this);
                break;
            case R.id.menu_longsit://久坐提醒
                NavigateManager.startToLongSit(this);
                break;
            case R.id.menu_alarm://闹钟事件
                NavigateManager.startToAlarm(this);
                break;
            case R.id.menu_schedule://日程事件
                NavigateManager.startToSchedule(this);
                break;
            case R.id.menu_not_disturb://多久未睡眠
                NavigateManager.startToNotDisturb(this);
                break;
            case R.id.menu_timing_check:
                NavigateManager.startToTimingCheck(this);
                break;
            default:
                break;
        }


    }
}
