/*
 * Drives a health settings screen: it shows weekly targets, sleep rules, vital-sign ranges, an
 * auto-check switch and a body-check duration picker. Each time the activity resumes it asks
 * HealthSetPresenterImpl to check the health configuration, and the presenter answers through the
 * set* view callbacks, which fill the rows and cache the current range values. Tapping a row opens
 * a lazily created dialog preloaded with those cached values. A dialog callback either hands the
 * new value to the presenter or writes it to HealthShare and reruns onResume to refresh the rows.
 * The heart auto-check switch is saved in MessagePushShare and sent over Bluetooth, and the
 * spinner choice is saved in both HealthShare and NoticeShare.
 */
package com.xf9.smart.app.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.common.ItemHealthSetting;
import com.xf9.smart.app.setting.common.ItemSwitchButton;
import com.xf9.smart.app.setting.present.HealthSetPresenterImpl;
import com.xf9.smart.app.setting.present.HealthSettingContract;
import com.xf9.smart.app.setting.widget.SelectCheckTimeDialog;
import com.xf9.smart.app.setting.widget.SelectDetermineTimeDialog;
import com.xf9.smart.app.setting.widget.SelectDetermineTypeDialog;
import com.xf9.smart.app.setting.widget.SelectRangeDialog;
import com.xf9.smart.app.setting.widget.SelectStepDialog;
import com.xf9.smart.app.setting.widget.SleepTimeSelect;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.ThemeUtil;
import com.xf9.smart.util.share.HealthShare;
import com.xf9.smart.util.share.MessagePushShare;
import com.xf9.smart.util.share.NoticeShare;

import java.text.SimpleDateFormat;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;

/**
 * Acts as the view side of HealthSettingContract and receives the auto-check switch toggles
 * through onSwitchListener.
 */
public class HealthSettingActivity extends AppBaseActivity implements HealthSettingContract.View, ItemSwitchButton.onSwitchListener {


    /**
     * Row wrappers that show each setting's label and current value. They start empty and are
     * filled by the presenter callbacks below.
     */
    private ItemHealthSetting weekSportTarget;
    private ItemHealthSetting weekSleepTarget;
    private ItemHealthSetting sleepDetermineTime;
    private ItemHealthSetting sleepDetermineType;
    private ItemHealthSetting heartRange;
    private ItemHealthSetting bloodOxygenRange;
    private ItemHealthSetting diastolicBloodPressureRange;
    private ItemHealthSetting systolicBloodPressureRange;

    /**
     * Clickable containers behind the rows; initViewListener routes all of their clicks to
     * clickListener.
     */
    private LinearLayout weekSportTargetLayout;
    private LinearLayout weekSleepTargetLayout;
    private LinearLayout sleepDetermineTimeLayout;
    private LinearLayout sleepDetermineTypeLayout;
    private LinearLayout heartRangeLayout;
    private LinearLayout bloodOxygenRangeLayout;
    private LinearLayout diastolicBloodPressureRangeLayout;
    private LinearLayout systolicBloodPressureRangeLayout;

    private ItemSwitchButton switch_heart_auto_check;

    private HealthSetPresenterImpl healthSetPresenter;


    /**
     * Last sleep determine time received from the presenter or chosen in the dialog. It is null
     * until one of those sets it, and it is used to preset the dialog.
     */
    private String determineTime;

    /**
     * Created on first use and then reused for the activity's lifetime.
     */
    private SelectDetermineTimeDialog selectDetermineTimeDialog;
    private SelectDetermineTypeDialog selectDetermineTypeDialog;
    private SelectRangeDialog selectRangeDialog;
    private SelectCheckTimeDialog checkTimeDialog;

    /**
     * Created in initViews, so they must not be used before that runs.
     */
    private HealthShare healthShare;
    private NoticeShare noticeShare;

    /**
     * Range kind passed to getRange and to SelectRangeDialog.setDialogType. In getRange, 0 picks
     * the percent unit and 1 or 2 pick mmHg.
     */
    private final int O2 = 0;
    private final int DIS_P = 1;
    private final int SYS_P = 2;

    private ItemHealthSetting bodyCheckTime; //体检检测
    private LinearLayout bodyCheckTimeLayout;
    private Spinner checkTime;          //体检检测spinner
    /**
     * Cached bounds copied in by the presenter callbacks. They stay 0 until the first callback, so
     * a dialog opened before that starts at 0.
     */
    private int heartRangeMax;
    private int heartRangeMin;
    private int bloodOxygenRangeMin;
    private int bloodOxygenRangeMax;
    private int systolicBloodPressureRangeMin;
    private int systolicBloodPressureRangeMax;
    private int diastolicBloodPressureRangeMin;
    private int diastolicBloodPressureRangeMax;
    /**
     * Duration last reported by the presenter for the body check; this class writes it but does
     * not read it back.
     */
    private int bodyCheckTimeLength;
    /**
     * Sleep time picker, built on the first tap of the weekly sleep row.
     */
    private SleepTimeSelect sleepTimeSelect;

    @Override
    protected int initLayoutID() {
        // Sets the base class context before building the presenter, which receives both this
        // context and this activity as its view.
        context = this;
        healthSetPresenter = new HealthSetPresenterImpl(context, this);
        return R.layout.activity_health_set;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both shares are built before any row or listener that reads them, including the spinner
        // restore further down.
        healthShare = new HealthShare(this);
        noticeShare = new NoticeShare(this);
        initTitleView();
        setTitleTextView(R.string.title_health_set);

        //周运动设置
        weekSportTargetLayout = (LinearLayout) findView(R.id.week_sport_setting_layout);
        // Each row gets an empty value here; the presenter fills it after onResume runs
        // checkHealthConfiguration.
        weekSportTarget = new ItemHealthSetting(weekSportTargetLayout, R.string.week_sport_target_setting);
        weekSportTarget.setContent("");
        //周睡眠设置
        weekSleepTargetLayout = (LinearLayout) findView(R.id.week_sleep_setting_layout);
        weekSleepTarget = new ItemHealthSetting(weekSleepTargetLayout, R.string.week_sleep_target_setting);
        weekSleepTarget.setContent("");
        //睡眠判定时间
        sleepDetermineTimeLayout = (LinearLayout) findView(R.id.sleep_determine_time_layout);
        sleepDetermineTime = new ItemHealthSetting(sleepDetermineTimeLayout, R.string.sleep_determine_time_setting);
        sleepDetermineTime.setContent("");
        //睡眠判定方式设置
        sleepDetermineTypeLayout = (LinearLayout) findView(R.id.sleep_determine_type_layout);
        sleepDetermineType = new ItemHealthSetting(sleepDetermineTypeLayout, R.string.sleep_determine_type_setting);
        sleepDetermineType.setContent("");
        //心率范围设置
        heartRangeLayout = (LinearLayout) findView(R.id.heart_range_layout);
        heartRange = new ItemHealthSetting(heartRangeLayout, R.string.heart_range_setting);
        heartRange.setContent("");
        //血氧范围设置
        bloodOxygenRangeLayout = (LinearLayout) findView(R.id.blood_oxygen_range_layout);
        bloodOxygenRange = new ItemHealthSetting(bloodOxygenRangeLayout, R.string.blood_oxygen_range_setting);
        bloodOxygenRange.setContent("");
        //舒张压范围设置
        diastolicBloodPressureRangeLayout = (LinearLayout) findView(R.id.diastolic_blood_pressure_range_layout);
        diastolicBloodPressureRange = new ItemHealthSetting(diastolicBloodPressureRangeLayout, R.string.diastolic_blood_pressure_range_setting);
        diastolicBloodPressureRange.setContent("");
        // The diastolic and systolic rows are hidden. Their click listeners are still registered,
        // but they cannot be tapped while the rows are GONE.
        diastolicBloodPressureRangeLayout.setVisibility(View.GONE);
        //收缩压范围设置
        systolicBloodPressureRangeLayout = (LinearLayout) findView(R.id.systolic_blood_pressure_range_layout);
        systolicBloodPressureRange = new ItemHealthSetting(systolicBloodPressureRangeLayout, R.string.systolic_blood_pressure_range_setting);
        systolicBloodPressureRange.setContent("");
        systolicBloodPressureRangeLayout.setVisibility(View.GONE);

        // Passes the switch id as its own tag, so switchCheckChanged can tell which switch fired.
        switch_heart_auto_check = new ItemSwitchButton(findView(R.id.switch_heart_auto_check), R.id.switch_heart_auto_check);
        switch_heart_auto_check.setTextContent(getString(R.string.heart_auto_check));
        ThemeUtil.tintImageResource(switch_heart_auto_check.getImageView(),R.mipmap.heart_rate_item);
        MessagePushShare share = new MessagePushShare(this);
        // Shows the stored flag, where 1 means on, before the listener is added, so this initial
        // state is not sent to the band.
        switch_heart_auto_check.setSwitchButton(share.getHealthAutoCheck() == 1);
        switch_heart_auto_check.addOnSwitchListener(this);

        //体检时间
        bodyCheckTimeLayout = (LinearLayout) findView(R.id.body_check_time_layout);
        bodyCheckTime = new ItemHealthSetting(bodyCheckTimeLayout, getString(R.string.checkTime));
        bodyCheckTime.setContent("");

        // The spinner lives inside the body check row's layout, so it is looked up there rather
        // than on the whole activity.
        checkTime = (Spinner) bodyCheckTimeLayout.findViewById(R.id.time_spinner); //找到布局文件里面的spinner控件
        // Restores the stored position before the listener is attached.
        checkTime.setSelection(noticeShare.getSpinner()); //恢复上次保存的选中项
        checkTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry of R.array.time is parsed as a whole number. For example, if
                // the entry at position 2 reads 30, HealthShare gets 30 and NoticeShare gets 2. An
                // entry that is not a plain integer makes parseInt throw.
                String[] timeString = getResources().getStringArray(R.array.time);
                int time = Integer.parseInt(timeString[position]);
                healthShare.setBodyCheckTime(time);
                noticeShare.setSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        // Only these row layouts get clickListener; the switch and the spinner have their own
        // listeners.
        weekSportTargetLayout.setOnClickListener(clickListener);
        weekSleepTargetLayout.setOnClickListener(clickListener);
        sleepDetermineTimeLayout.setOnClickListener(clickListener);
        sleepDetermineTypeLayout.setOnClickListener(clickListener);
        heartRangeLayout.setOnClickListener(clickListener);
        bloodOxygenRangeLayout.setOnClickListener(clickListener);
        diastolicBloodPressureRangeLayout.setOnClickListener(clickListener);
        systolicBloodPressureRangeLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and also after manual onResume calls from the sleep and step
        // callbacks, so the rows are reloaded after each local change.
        healthSetPresenter.checkHealthConfiguration();
    }

    /**
     * Routes a row tap to the matching dialog. Range dialogs are preset with the cached min and
     * max and report back through a listener created for that tap. Taps on ids not listed here do
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.heart_range_layout:
                    // The range reaches the presenter as one string built by the dialog, not as
                    // two numbers.
                    showRangeDialog(O2, getString(R.string.heartRateRangeSetting), heartRangeMin, heartRangeMax, new SelectRangeDialog.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(String heartRangeString) {
                            healthSetPresenter.updateHeartRange(heartRangeString);
                        }
                    });
                    break;
                case R.id.blood_oxygen_range_layout:
                    ToastUtil.showShort(context, getString(R.string.oxygenRange));
                    showRangeDialog(DIS_P, getString(R.string.oxygenRangeSetting), bloodOxygenRangeMin, bloodOxygenRangeMax, new SelectRangeDialog.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(String bloodOxygenRangeString) {
                            healthSetPresenter.updateBloodOxygenRange(bloodOxygenRangeString);
                        }
                    });
                    break;
                case R.id.diastolic_blood_pressure_range_layout:
                    ToastUtil.showShort(context, getString(R.string.diastolicPressureRange));
                    showRangeDialog(DIS_P, getString(R.string.diastolicPressureRangeSetting), diastolicBloodPressureRangeMin, diastolicBloodPressureRangeMax, new SelectRangeDialog.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(String diastolicBloodPressureRangeString) {
                            healthSetPresenter.updateDiastolicBloodPressureRange(diastolicBloodPressureRangeString);
                        }
                    });
                    break;
                case R.id.systolic_blood_pressure_range_layout:
                    ToastUtil.showShort(context, getString(R.string.systolicPressureRange));
                    showRangeDialog(DIS_P, getString(R.string.systolicPressureRangeSetting), systolicBloodPressureRangeMin, systolicBloodPressureRangeMax, new SelectRangeDialog.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(String systolicBloodPressureRangeString) {
                            healthSetPresenter.updateSystolicBloodPressureRange(systolicBloodPressureRangeString);
                        }
                    });
                    break;
                case R.id.week_sleep_setting_layout:
                    // The sleep picker and its listener are built only once; later taps reuse the
                    // same instance.
                    if (sleepTimeSelect == null) {
                        sleepTimeSelect = new SleepTimeSelect(context);
                        sleepTimeSelect.setOnSleepTimeChangeListener(onSleepTimeChangeListener);
                    }
                    // The isShowing guard keeps a second quick tap from re-presetting or
                    // re-showing a dialog that is already open.
                    if (!sleepTimeSelect.isShowing()) {
                        // Presets the picker with the last times chosen in this activity. The
                        // first time these are the defaults in startTime and endTime.
                        sleepTimeSelect.setShowTime(startTime, endTime);
                        sleepTimeSelect.show();
                    }
                    break;
                case R.id.sleep_determine_time_layout:
                    showSelectDetermineTimeDialog();
                    break;
                case R.id.sleep_determine_type_layout:
                    showSelectDetermineTypeDialog();
                    break;
                case R.id.week_sport_setting_layout:
                    // The step dialog is also built once and reused.
                    if (selectStepDialog == null) {
                        selectStepDialog = new SelectStepDialog(context);
                        selectStepDialog.setOnStepChangeListener(stepChangeListener);
                    }
                    if (!selectStepDialog.isShowing()) {
                        // Presets the dialog with the stored daily sport target from HealthShare,
                        // not with the text shown in the row.
                        selectStepDialog.setStep(healthShare.getDaySportTarget());
                        selectStepDialog.show();
                    }
                    break;
            }

        }
    };
    public SelectStepDialog selectStepDialog;

    SelectStepDialog.OnStepChangeListener stepChangeListener = new SelectStepDialog.OnStepChangeListener() {
        @Override
        public void onStepChange(int step) {
            // Saves the target locally, sends the user info to the device through AppUtil, then
            // calls onResume so the presenter rereads the settings and updates the rows.
            healthShare.setDaySportTarget(step);
            AppUtil.sendUserInfo(context);
            onResume();
        }
    };


    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    public void setSportWeekTarget(String target) {
        weekSportTarget.setContent(target);
    }

    @Override
    public void setSleepWeekTarget(String sleepWeekTarget) {
        weekSleepTarget.setContent(sleepWeekTarget);
    }

    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    @Override
    public void setSleepDetermineTime(String sleepDetermineTime) {
        // Keeps the raw string so the next dialog opening starts from the value the presenter
        // reported.
        this.determineTime = sleepDetermineTime;
        this.sleepDetermineTime.setContent(sleepDetermineTime);
    }

    @Override
    public void setSleepDetermineType(String sleepDetermineType) {
        this.sleepDetermineType.setContent(sleepDetermineType);
    }

    /**
     * Caches the bounds for the next heart range dialog and shows them through getHeartRange.
     */
    @Override
    public void setHeartRange(int heartRangeMin, int heartRangeMax) {
        this.heartRangeMin = heartRangeMin;
        this.heartRangeMax = heartRangeMax;
        this.heartRange.setContent(getHeartRange(heartRangeMin, heartRangeMax));
    }

    @Override
    public void setHeartCheckTime(String heartCheckTime, int time) {
    }

    @Override
    public void setBloodOxygenRange(int bloodOxygenRangeMin, int bloodOxygenRangeMax) {
        this.bloodOxygenRangeMin = bloodOxygenRangeMin;
        this.bloodOxygenRangeMax = bloodOxygenRangeMax;
        this.bloodOxygenRange.setContent(getRange(O2, bloodOxygenRangeMin, bloodOxygenRangeMax));
    }

    @Override
    public void setBloodOxygenTime(String bloodOxygenTime, int time) {
    }

    @Override
    public void setDiastolicBloodPressureRange(int diastolicBloodPressureRangeMin, int diastolicBloodPressureRangeMax) {
        this.diastolicBloodPressureRangeMin = diastolicBloodPressureRangeMin;
        this.diastolicBloodPressureRangeMax = diastolicBloodPressureRangeMax;
        this.diastolicBloodPressureRange.setContent(getRange(DIS_P, diastolicBloodPressureRangeMin, diastolicBloodPressureRangeMax));
    }

    @Override
    public void setSystolicBloodPressureRange(int systolicBloodPressureRangeMin, int systolicBloodPressureRangeMax) {
        this.systolicBloodPressureRangeMin = systolicBloodPressureRangeMin;
        this.systolicBloodPressureRangeMax = systolicBloodPressureRangeMax;
        this.systolicBloodPressureRange.setContent(getRange(SYS_P, systolicBloodPressureRangeMin, systolicBloodPressureRangeMax));
    }

    @Override
    public void setBloodPressureTime(String bloodOxygenTime, int time) {
    }

    @Override
    public void setBodyCheckTime(String bodyCheckTime, int time) {
        // Stores the duration and logs it; the row shows the text form given by the presenter.
        bodyCheckTimeLength = time;
        LogUtil.e("体检检测时长" + time);
        this.bodyCheckTime.setContent(bodyCheckTime);
    }

    @Override
    public void setPresenter(HealthSettingContract.Presenter presenter) {
        // The cast requires the presenter to be a HealthSetPresenterImpl; any other implementation
        // throws ClassCastException.
        this.healthSetPresenter = (HealthSetPresenterImpl) presenter;
    }

    /**
     * The time-changed listener is attached only once, when the dialog is created. On a change it
     * updates the local copy, tells the presenter and updates the row right away without waiting
     * for a refresh.
     */
    private void showSelectDetermineTimeDialog() {
        if (selectDetermineTimeDialog == null) {
            selectDetermineTimeDialog = new SelectDetermineTimeDialog(context);
            selectDetermineTimeDialog.setDetermineTimeChanged(new SelectDetermineTimeDialog.OnDetermineTimeChanged() {
                @Override
                public void onTimeChanged(String determinetime) {
                    determineTime = determinetime;
                    healthSetPresenter.updateSleepDetermineTime(determineTime);
                    sleepDetermineTime.setContent(determineTime);
                }
            });
        }
        // The dialog is preset with determineTime just before each show, so it reflects the latest
        // value.
        if (!selectDetermineTimeDialog.isShowing()) {
            selectDetermineTimeDialog.setDetermineTime(determineTime);
            selectDetermineTimeDialog.show();
        }
    }

    /**
     * Built with the R.array.sleep_determine_type entries. The selected index goes to the
     * presenter, which is then responsible for updating the row through setSleepDetermineType.
     */
    private void showSelectDetermineTypeDialog() {
        if (selectDetermineTypeDialog == null) {
            selectDetermineTypeDialog = new SelectDetermineTypeDialog(context, R.array.sleep_determine_type);
            selectDetermineTypeDialog.setSelectListener(new SelectDetermineTypeDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int selectIndex) {
                    healthSetPresenter.updateSleepDetermineType(selectIndex);
                }
            });
        }
        if (!selectDetermineTypeDialog.isShowing()) {
            selectDetermineTypeDialog.show();
        }

    }


    private void showCheckTimeDialog(int time, SelectCheckTimeDialog.OnCheckTimeChanged checkTimeChanged) {
        if (checkTimeDialog == null) {
            checkTimeDialog = new SelectCheckTimeDialog(context);
        }
        if (!checkTimeDialog.isShowing()) {
            checkTimeDialog.setCheckTimeChanged(checkTimeChanged);
            checkTimeDialog.setTime(time);
            checkTimeDialog.show();
        }
    }

    /**
     * All range rows share one dialog. Before each show the dialog type, title, both pickers and
     * the listener are replaced, so a change reaches only the listener for the row that was tapped
     * last.
     */
    private void showRangeDialog(int index, String title, int rangeMin, int rangeMax, SelectRangeDialog.OnRangeChangedListener onRangeChangedListener) {
        if (selectRangeDialog == null) {
            selectRangeDialog = new SelectRangeDialog(context);
        }
        // If the dialog is already visible, the call is ignored, including its new listener.
        if (!selectRangeDialog.isShowing()) {
            selectRangeDialog.setDialogType(index);
            selectRangeDialog.setTitleView(title);
            selectRangeDialog.setMinPicker(rangeMin);
            selectRangeDialog.setMaxPicker(rangeMax);
            selectRangeDialog.setOnRangeChangedListener(onRangeChangedListener);
            selectRangeDialog.show();
        }
    }

    /**
     * Builds the heart range text: for example, 60 and 100 give "60-100 bmp".
     */
    private String getHeartRange(int heartRangeMin, int heartRangeMax) {
        return heartRangeMin + "-" + heartRangeMax + " bmp";
    }


    /**
     * Adds a unit by range kind: kind 0 with 90 and 100 gives "90-100 %", and kind 1 or 2 with 60
     * and 90 gives "60-90 mmHg". Any other kind gets no unit.
     */
    private String getRange(int index, int rangeMin, int rangeMax) {
        String unit = "";
        switch (index) {
            case 0:
                unit = " %";
                break;
            case 1:
            case 2:
                unit = " mmHg";
                break;
        }
        return rangeMin + "-" + rangeMax + unit;
    }

    /**
     * Default sleep window for the picker. It is reset to these values every time the activity is
     * created, since only the picker callback changes it.
     */
    private String startTime = "22:00";
    private String endTime = "06:00";

    SleepTimeSelect.OnSleepTimeChangeListener onSleepTimeChangeListener = new SleepTimeSelect.OnSleepTimeChangeListener() {
        @Override
        public void onSleepTimeChange(String startSleepTime, String endSleepTime) {
            // The chosen times are kept even if the target calculation below fails, so the picker
            // reopens with them.
            startTime = startSleepTime;
            endTime = endSleepTime;
            // The daily sleep target is the minute count from start to end as computed by
            // AppUtil.getMinuteCount. If that throws, the exception is printed and the stored
            // target is left as it was.
            try {
                healthShare.setDaySleepTarget(AppUtil.getMinuteCount(startSleepTime, endSleepTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refreshes the rows in the same way as the step callback.
            onResume();
        }
    };

    @Override
    public void switchCheckChanged(boolean isChecked, int res) {
        // Only the heart auto-check switch is handled; toggles with any other id are ignored.
        switch (res) {
            case R.id.switch_heart_auto_check:
                MessagePushShare share = new MessagePushShare(this);
                // The new flag is saved first, so the read-back below returns it for the Bluetooth
                // command.
                share.setHealthAutoCheck(isChecked?1:0);
                int power = share.getLowBatteryState();
                int light = share.getScreenState();
                int antiLost = share.getAntiLost();
                int healthAutoCheck = share.getHealthAutoCheck();
                // The band receives the low battery, screen, anti-lost and auto-check flags
                // together in one command. That is why the other three are reread from
                // MessagePushShare and sent unchanged.
                SendBleCmd.get().antiLost(power, light, antiLost,healthAutoCheck);
                break;
        }
    }
}
