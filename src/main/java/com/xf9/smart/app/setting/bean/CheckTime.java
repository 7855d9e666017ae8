package com.xf9.smart.app.setting.bean;

/**
 * One row of the timed body-check list: name, on/off state, interval text, repeat text and up to
 * three time windows.
 */
public class CheckTime {

    private String title;
    private boolean ischecked;
    private String time_min;
    private String time_date;
    private String time_one;
    private String time_two;
    private String time_three;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getTime_min() {
        return time_min;
    }

    public void setTime_min(String time_min) {
        this.time_min = time_min;
    }

    public String getTime_date() {
        return time_date;
    }

    public void setTime_date(String time_date) {
        this.time_date = time_date;
    }

    public String getTime_one() {
        return time_one;
    }

    public void setTime_one(String time_one) {
        this.time_one = time_one;
    }

    public String getTime_two() {
        return time_two;
    }

    public void setTime_two(String time_two) {
        this.time_two = time_two;
    }

    public String getTime_three() {
        return time_three;
    }

    public void setTime_three(String time_three) {
        this.time_three = time_three;
    }
}
