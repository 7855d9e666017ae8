package com.xf9.smart.app.setting.bean;

/**
 * One row of the schedule list: name, on/off state, repeat text and the time/date message.
 */
public class ScheduleItem {

    private String title;
    private boolean check;
    private String repeateText;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getRepeateText() {
        return repeateText;
    }

    public void setRepeateText(String repeateText) {
        this.repeateText = repeateText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
