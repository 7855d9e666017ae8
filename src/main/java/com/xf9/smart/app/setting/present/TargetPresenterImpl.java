/*
 * Builds weekly sleep and step targets from JSON strings held in HealthShare, hands them to the
 * view as WeekBean lists, and writes edited days back. Sleep uses two arrays: one of [start, end]
 * pairs per day, and one of minutes per day whose slot 7 holds the week total. The step array uses
 * the same eight-slot layout. Each save method edits the array field that the matching init method
 * parsed, so iniSleepData must run before saveSleepTime and initSportData before saveStep. Both
 * init methods clear and refill the one shared weekBeenList.
 */
package com.xf9.smart.app.setting.present;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.bean.WeekBean;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.share.HealthShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TargetPresenterImpl implements  TargetContract.Presenter {
    private TargetContract.View view;
    private Context context;
    private HealthShare healthShare;
    /**
     * Day names from the week_day resource, indexed by the same slot number the JSON arrays use.
     */
    private String[] weekDay;
    private List<WeekBean>  weekBeenList=new ArrayList<>();
    private JSONArray sleepDetailArray;
    private JSONArray sportArray;
    private JSONArray sleepTargetArray;
    /**
     * Registers itself with the view through setPresenter before any data is loaded.
     */
    public TargetPresenterImpl(Context context, TargetContract.View view) {
        this.context=context;
        this.view=view;
        view.setPresenter(this);
        healthShare = new HealthShare(context);
        weekDay = context.getResources().getStringArray(R.array.week_day);

    }

    @Override
    public void iniSleepData() {
        if (weekBeenList.size() != 0) weekBeenList.clear();
        //周目标
        String sleepWeekTarget = healthShare.getSleepWeekDetail();
                try {
                    // Each entry is a two-string array [start, end], and the loop visits every
                    // entry, so the stored array must not have more entries than weekDay has
                    // names.
                    sleepDetailArray=new JSONArray(sleepWeekTarget);
                    for (int i=0;i<sleepDetailArray.length();i++){
                        WeekBean weekBean=new WeekBean();
                        weekBean.setDayOfWeek(weekDay[i]);
                        JSONArray sleepTimeArray = sleepDetailArray.getJSONArray(i);
                        String starTime = sleepTimeArray.getString(0);
                        String endTime = sleepTimeArray.getString(1);
                        weekBean.setStartTime(starTime);
                        weekBean.setEndTime(endTime);
                        weekBean.setType(1);
                        weekBeenList.add(weekBean);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              view.setSleepData(weekBeenList);
        try {
            // Slot 7 is the weekly total in minutes, shown as hours and minutes: 3150 gives 52 and
            // 30.
            sleepTargetArray=new JSONArray(healthShare.getWeekSleepTarget());
            int weekSum=sleepTargetArray.getInt(7);
            view.setTotalText(context.getString(R.string.sleep_week_target_count, String.valueOf(weekSum / 60), String.valueOf(weekSum % 60)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //显示周步数目标
    @Override
    public void initSportData() {
        if (weekBeenList.size() != 0) weekBeenList.clear();
        // The total is summed from slots 0 to 6 here, not read from slot 7.
        int weekSum=0;
        String sportWeekTarget = healthShare.getWeekSportTarget();
        try {
            sportArray =new JSONArray(sportWeekTarget);
            // Slots 0 to 6 are the days; slot 7 holds their sum and is no day of its own.
            for (int i=0;i<7;i++){
                WeekBean weekBean=new WeekBean();
                // Type 0 marks step beans, and iniSleepData uses 1 for sleep beans.
                weekBean.setType(0);
                weekBean.setDayOfWeek(weekDay[i]);
                weekBean.setValue(sportArray.getInt(i));
                weekSum+=sportArray.getInt(i);
                weekBeenList.add(weekBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.setSportData(weekBeenList);
        view.setTotalText(context.getString(R.string.sport_week_target_count
                , weekSum, AppUtil.getCal(weekSum) ));
    }

    @Override
    public void saveStep(int type,int targetStep) {

        try {
            // The type argument is the day slot, from 0 to 6, and it is overwritten in place. Slot
            // 7 is then recomputed from all seven days, so seven days of 8000 give 56000.
            sportArray.put(type,targetStep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int newWeekTarget=0;
        try {
            for (int i=0;i<7;i++){
                newWeekTarget+=sportArray.getInt(i);
            }
            sportArray.put(7,newWeekTarget);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole array, total included, is stored back as one string.
        healthShare.setWeekSportTarget(sportArray.toString());
        view.setTotalText(context.getString(R.string.sport_week_target_count
                , newWeekTarget, AppUtil.getCal(newWeekTarget) ));


    }

    @Override
    public void saveSleepTime(int type,String starTime,String endTime) {
        // The new [start, end] pair replaces that day's pair in sleepDetailArray.
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(starTime);
        jsonArray.put(endTime);

        try {
            sleepDetailArray.put(type,jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Despite its name, weekSum holds one day's minutes from getMinuteCount, and that value
        // goes into the day's slot of sleepTargetArray.
        int weekSum = AppUtil.getMinuteCount(starTime, endTime);
        try {
            sleepTargetArray.put(type,weekSum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int newWeekTarget=0;
        for (int i=0;i<7;i++){

            // Each read is caught on its own, so a bad slot is skipped and the other days still
            // add up.
            try {
                newWeekTarget+=sleepTargetArray.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            sleepTargetArray.put(7,newWeekTarget);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both arrays are stored before the new total is shown.
        healthShare.setSleepWeekDetail(sleepDetailArray.toString());
        healthShare.setWeekSleepTarget(sleepTargetArray.toString());
        view.setTotalText(context.getString(R.string.sleep_week_target_count, String.valueOf(newWeekTarget / 60), String.valueOf(newWeekTarget % 60)));
    }

    /**
     * start and stop do nothing; all loading happens through the init methods.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

}
