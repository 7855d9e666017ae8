package com.xf9.smart.db.bean;

import java.io.Serializable;

/**
 * One reminder of the band, a row of the greenDAO table DEFINITE_TIME (see DefiniteTimeDao).
 * type: 0 drink, 1 long sit, 2 alarm, 3 schedule, 4 timed check. interval is the drink or sit
 * interval, or the alarm/schedule tag; repeatCycle is a bit mask of week days; period is a JSON
 * array of {startTime[, endTime | date]} items. Serializable so it can travel in an Intent.
 */
public class DefiniteTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long useId;
    private String deviceMac;
    private int type;
    private String name;
    private boolean state;
    private int interval;
    private int repeatCycle;
    private String period;
    private int value;

    public DefiniteTime() {
    }

    /**
     * Arguments follow the field order, which is also the column order of DefiniteTimeDao.
     */
    public DefiniteTime(Long id, Long useId, String deviceMac, int type, String name, boolean state,
                        int interval, int repeatCycle, String period, int value) {
        this.id = id;
        this.useId = useId;
        this.deviceMac = deviceMac;
        this.type = type;
        this.name = name;
        this.state = state;
        this.interval = interval;
        this.repeatCycle = repeatCycle;
        this.period = period;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUseId() {
        return useId;
    }

    public void setUseId(Long useId) {
        this.useId = useId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(int repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
