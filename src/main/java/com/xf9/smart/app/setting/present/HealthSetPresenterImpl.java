/*
 * Presenter for health settings that reads and writes values through a HealthShare and turns them
 * into view text. checkHealthConfiguration loads every stored value and pushes each to the view
 * through the private setters; the update methods, except updateSleepDetermineTime, store one
 * value and then call the same setter so the view shows it at once. Ranges are kept as JSON-array
 * strings and split into two ints, times are minute counts shown through the minute_count string,
 * and the sleep determine type indexes a string array resource.
 */
package com.xf9.smart.app.setting.present;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.share.HealthShare;

import org.json.JSONArray;
import org.json.JSONException;

public class HealthSetPresenterImpl implements HealthSettingContract.Presenter {

    private HealthSettingContract.View view;
    private Context context;
    private HealthShare healthShare;

    public HealthSetPresenterImpl(Context context, HealthSettingContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);

        healthShare = new HealthShare(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void checkHealthConfiguration() {

        // All stored values are read before the first view call.
        int sportWeekTarget = healthShare.getDaySportTarget();
        int sleepWeekTarget = healthShare.getDaySleepTarget();
        String sleepDetermineTime = healthShare.getSleepDetermineTime();
        int sleepDetermineType = healthShare.getSleepDetermineType();

        String heartRateRange = healthShare.getHeartRateRange();
        int heartRateCheckTime = healthShare.getHeartRateCheckTime();

        String bloodOxygenRange = healthShare.getBloodOxygenRange();
        int bloodOxygenTime = healthShare.getBloodOxygenTime();

        String diastolicBloodPressureRange = healthShare.getDiastolicBloodPressureRange();
        String systolicBloodPressureRange = healthShare.getSystolicBloodPressureRange();
        int bloodPressureCheck = healthShare.getBloodPressureTime();

        int bodyCheckTime = healthShare.getBodyCheckTime();


        seSportWeekTarget(sportWeekTarget);
        seSleepWeekTarget(sleepWeekTarget);

        setSleepDetermineType(sleepDetermineType);
        view.setSleepDetermineTime(sleepDetermineTime);

        setHeartRange(heartRateRange);
        setHeartRateTime(heartRateCheckTime);

        setBloodOxygenRange(bloodOxygenRange);
        setBloodOxygenTime(bloodOxygenTime);

        setDiaBloodRange(diastolicBloodPressureRange);
        setSysBloodRange(systolicBloodPressureRange);
        setBloodPressureTime(bloodPressureCheck);

        setBodyCheckTime(bodyCheckTime);


    }

    @Override
    public void updateSleepDetermineTime(String sleepDetermineTime) {

        // Only stores the value; no view callback follows.
        healthShare.setSleepDetermineTime(sleepDetermineTime);
    }

    @Override
    public void updateSleepDetermineType(int sleepDetermineType) {
        healthShare.setSleepDetermineType(sleepDetermineType);
        // Stores first, then shows the label; an index outside the resource array throws after the
        // value is already saved.
        setSleepDetermineType(sleepDetermineType);
    }

    @Override
    public void updateHeartRange(String heartRateRange) {

        healthShare.setHeartRateRange(heartRateRange);
        setHeartRange(heartRateRange);
    }

    @Override
    public void updateHeartCheckTime(int time) {
        healthShare.setHeartRateCheckTime(time);
        setHeartRateTime(time);
    }

    @Override
    public void updateBloodOxygenRange(String range) {

        healthShare.setBloodOxygenRange(range);
        setBloodOxygenRange(range);
    }

    @Override
    public void updateBloodOxygenTime(int time) {

        healthShare.setBloodOxygenTime(time);
        setBloodOxygenTime(time);
    }

    @Override
    public void updateDiastolicBloodPressureRange(String range) {

        healthShare.setDiastolicBloodPressureRange(range);
        setDiaBloodRange(range);
    }

    @Override
    public void updateSystolicBloodPressureRange(String range) {
        healthShare.setSystolicBloodPressureRange(range);
        setSysBloodRange(range);
    }

    @Override
    public void updateBloodPressureTime(int time) {
        healthShare.setBloodPressureTime(time);
        setBloodPressureTime(time);
    }

    @Override
    public void updateBodyCheckTime(int time) {
        healthShare.setBodyCheckTime(time);
        setBodyCheckTime(time);
    }

    @Override
    public String getFormatTime(int time) {
        // The number goes in as a string, so 30 fills the minute_count placeholder with "30".
        return context.getString(R.string.minute_count, String.valueOf(time));
    }


    private void seSportWeekTarget(int dayTarget) {

        String cal = AppUtil.getCal(dayTarget);

        // dayTarget and the text from AppUtil.getCal fill the two placeholders of
        // sport_week_target.
        view.setSportWeekTarget(context.getString(R.string.sport_week_target, dayTarget, cal));
    }


    private void seSleepWeekTarget(int weekTarget) {

        StringBuffer targetBuffer = new StringBuffer();
        // The value is treated as minutes: 450 gives hour 7 and min 30, producing hour text then
        // minute text; 60 yields only the hour part and 0 an empty string.
        int hour = weekTarget / 60;
        if (hour != 0)
            targetBuffer.append(context.getString(R.string.hour_count, String.valueOf(hour)));

        int min = weekTarget % 60;
        if (min != 0)
            targetBuffer.append(context.getString(R.string.minute_count, String.valueOf(min)));

        view.setSleepWeekTarget(targetBuffer.toString());
    }

    public void setHeartRange(String heartRange) {
        int min = 0;
        int max = 0;
        try {
            // Expects a JSON array such as [60,100], giving min 60 and max 100; unparseable text
            // leaves both 0, and [60] gives min 60 with max 0 because getInt(1) throws after min
            // was set.
            JSONArray jsonArray = new JSONArray(heartRange);
            min = jsonArray.getInt(0);
            max = jsonArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setHeartRange(min, max);

    }

    private void setBloodOxygenRange(String range) {

        int min = 0;
        int max = 0;

        try {
            // Same two-element parsing and zero fallbacks as setHeartRange.
            JSONArray jsonArray = new JSONArray(range);
            min = jsonArray.getInt(0);
            max = jsonArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setBloodOxygenRange(min, max);

    }

    private void setSysBloodRange(String range) {
        int min = 0;
        int max = 0;

        try {
            // Same two-element parsing and zero fallbacks as setHeartRange.
            JSONArray jsonArray = new JSONArray(range);
            min = jsonArray.getInt(0);
            max = jsonArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setSystolicBloodPressureRange(min, max);
    }

    private void setDiaBloodRange(String range) {
        int min = 0;
        int max = 0;

        try {
            // Same two-element parsing and zero fallbacks as setHeartRange.
            JSONArray jsonArray = new JSONArray(range);
            min = jsonArray.getInt(0);
            max = jsonArray.getInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setDiastolicBloodPressureRange(min, max);
    }

    private void setBloodPressureTime(int time) {

        // Sends both the formatted minute text and the raw value.
        view.setBloodPressureTime(getFormatTime(time), time);
    }

    private void setBloodOxygenTime(int time) {
        view.setBloodOxygenTime(getFormatTime(time), time);
    }

    private void setHeartRateTime(int time) {

        view.setHeartCheckTime(getFormatTime(time), time);
    }


    private void setBodyCheckTime(int time) {

        view.setBodyCheckTime(getFormatTime(time), time);
    }

    private void setSleepDetermineType(int sleepDetermineType) {

        // sleepDetermineType must be a valid index into this array, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        String[] sleepDetermineTypes = context.getResources().getStringArray(R.array.sleep_determine_type);

        view.setSleepDetermineType(sleepDetermineTypes[sleepDetermineType]);
    }
}
