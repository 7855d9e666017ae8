/*
 * The last guide step. It shows sleep and sport target views with preset values. On next it stores
 * the chosen step and sleep targets in the health preferences, both per day and as week arrays,
 * and then lets the activity save and leave the guide.
 */
package com.xf9.smart.app.guide.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.target.SleepTargetView;
import com.xf9.smart.app.target.SportTargetView;

import org.json.JSONArray;

public class TargetFragment extends SetUserInfoBaseFragment {
    private SleepTargetView sleepTargetView;
    private SportTargetView sportTargetView;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_user_target;
    }

    @Override
    protected void initViews() {
        super.initViews();

        sleepTargetView = (SleepTargetView) findView(R.id.sleepTargetView);
        sportTargetView = (SportTargetView) findView(R.id.sportTargetView);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // Both target views get their bottom part and starting values before the user edits them.
        sleepTargetView.setShowBottom(true);
        sleepTargetView.setShowTime("22:00", "06:00");
        sportTargetView.setShowBottom(true);
        sportTargetView.setStep(100000);
    }

    @Override
    protected void onNextClick() {
        // Both targets are read and stored as the day targets and in their weekly forms before
        // the guide advances.
        int step = sportTargetView.getStepCount();
        int sleepTime = sleepTargetView.getTimeCount();
        JSONArray sleepDetail = sleepTargetView.getSleepDetail();
        // The day targets are stored as plain ints, and the week forms are stored as JSON array
        // strings.
        MyApp.get().getHealthShare().setDaySportTarget(step);
        MyApp.get().getHealthShare().setDaySleepTarget(sleepTime);
        MyApp.get().getHealthShare().setWeekSportTarget(geWeekSportTarget(step));
        MyApp.get().getHealthShare().setWeekSleepTarget(geWeekSleepTarget(sleepTime));
        MyApp.get().getHealthShare().setSleepWeekDetail(getWeekSleepDetail(sleepDetail));
        super.onNextClick();
    }

    @NonNull
    private String geWeekSportTarget(int step) {
        JSONArray sportCount = new JSONArray();
        for (int i = 0; i < 8; i++) {
            if (i == 7){
                sportCount.put(step * 7);
                break;
            }
            sportCount.put(step);
        }
        return sportCount.toString();
    }

    @NonNull
    private String geWeekSleepTarget(int sleepTime) {
        JSONArray sleepCount = new JSONArray();
        for (int i = 0; i < 8; i++) {
            if (i == 7){
                sleepCount.put(sleepTime * 7);
                break;
            }
            sleepCount.put(sleepTime);
        }
        return sleepCount.toString();
    }

    /**
     * Repeats the given detail once per weekday, giving a seven-element array of identical
     * entries.
     */
    public String getWeekSleepDetail(JSONArray sleepDetail) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 7; i++) {
            // The same JSONArray object is put seven times, so every entry serializes with the
            // same contents.
            jsonArray.put(sleepDetail);
        }
        return jsonArray.toString();
    }
}
