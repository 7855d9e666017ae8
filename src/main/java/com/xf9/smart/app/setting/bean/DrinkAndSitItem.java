package com.xf9.smart.app.setting.bean;

/**
 * One row of the drink or long-sit reminder lists: name, on/off state, volume text, interval
 * text, repeat text and up to four time windows.
 */
public class DrinkAndSitItem {

    private String title;
    private boolean ischecked;
    private String volume;
    private String time_min;
    private String time_date;
    private String time_one;
    private String time_two;
    private String time_three;
    private String time_four;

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

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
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

    public String getTime_four() {
        return time_four;
    }

    public void setTime_four(String time_four) {
        this.time_four = time_four;
    }
}
