/*
 * Holds health-setting values as private fields with no accessors here. Ranges, the sleep time and
 * the week targets are strings; the rest are ints.
 */
package com.xf9.smart.app.setting.bean;

public class HealthConfigBean {

    private String bloodOxygenRange;
    private int bloodOxygenTime;
    private int bloodPressureTime;
    private int heartCheckTime;
    private String heartRange;
    private int sleepDetermineType;
    private String sleepDetermineTime;
    private String sportWeekTarget;
    private String sleepWeekTarget;
    private String systolicBloodPressureRange;
    private String diastolicBloodPressureRange;

}
