/*
 * Holds one day's target row, and type decides how it is read. Type 0 uses the stored value
 * directly; any other type derives it from startTime and endTime.
 */
package com.xf9.smart.app.setting.bean;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.util.AppUtil;

public class WeekBean {

    private String dayOfWeek;
    private int value;
    private int type;
    private String startTime;
    private String endTime;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * For a non-zero type, the value is recomputed from the two times on every call and cached in
     * the field. This overwrites whatever setValue stored.
     */
    public int getValue() {
        if(type==0){
            return value;
        }else{
            this.value = AppUtil.getMinuteCount(getStartTime(),getEndTime());
            return value;
        }
    }

    public void setValue(int value) {
        this.value = value;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Type 0 gives the formatted string resource with value and AppUtil.getCal(value). Other types
     * give the time range: startTime "22:00" and endTime "06:30" become "22:00 - 06:30".
     */
    public String getValueText(Context context) {
        if(type==0){
            return getSportText(context);
        }else{
            return getSleepText();
        }
    }
    private String getSleepText() {
        return startTime+" - "+endTime;
    }

    private String getSportText(Context context) {
        String calString = AppUtil.getCal(value);
        return context.getString(R.string.sport_week_target,value,calString);
    }
}
