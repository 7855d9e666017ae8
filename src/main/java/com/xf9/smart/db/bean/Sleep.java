/*
 * Holds one sleep record for a user id and a device MAC: start and end times, a target, deep,
 * light and awake totals, and a raw data string. The three totals read as 0 when unset, while
 * every other getter returns its field unchanged, null included. clone copies all ten fields into
 * a new object.
 */
package com.xf9.smart.db.bean;

/**
 * 睡眠
 */
public class Sleep {
    private Long id;
    private Long useId;
    private String deviceMac; // 设备的mac
    /**
     * Times are Integers here, not date strings as in HeartRate and Sport; this class does not
     * state their unit.
     */
    private Integer startTime;   //开始时间
    private Integer endTime;     //结束时间
    private Integer target;   //目标
    private Integer deepTotal;   //深睡总时间
    private Integer lightTotal;  //浅睡总时间
    private Integer soberTotal;   //清醒
    /**
     * No format is defined here for this string.
     */
    private String sleepData;

    public Sleep() {
    }

    public Sleep(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; deepTotal, lightTotal and soberTotal are adjacent Integers, so
     * swapping two of them compiles silently.
     */
    public Sleep(Long id, Long useId, String deviceMac, Integer startTime, Integer endTime, Integer target
            , Integer deepTotal, Integer lightTotal, Integer soberTotal, String sleepData) {
        this.id = id;
        this.useId = useId;
        this.deviceMac = deviceMac;
        this.startTime = startTime;
        this.endTime = endTime;
        this.target = target;
        this.deepTotal = deepTotal;
        this.lightTotal = lightTotal;
        this.soberTotal = soberTotal;
        this.sleepData = sleepData;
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

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    /**
     * Null is mapped to 0 so callers can add the totals directly: deep 120 with unset light and
     * sober sums to 120.
     */
    public Integer getDeepTotal() {
        return deepTotal == null ? 0 : deepTotal;
    }

    public void setDeepTotal(Integer deepTotal) {
        this.deepTotal = deepTotal;
    }

    public Integer getLightTotal() {
        return lightTotal == null ? 0 : lightTotal;
    }

    public void setLightTotal(Integer lightTotal) {
        this.lightTotal = lightTotal;
    }

    public Integer getSoberTotal() {
        return soberTotal == null ? 0 : soberTotal;
    }

    public void setSoberTotal(Integer soberTotal) {
        this.soberTotal = soberTotal;
    }

    public String getSleepData() {
        return sleepData;
    }

    public void setSleepData(String sleepData) {
        this.sleepData = sleepData;
    }

    /**
     * Prints the raw fields, so an unset total shows as null here even though its getter returns
     * 0.
     */
    @Override
    public String toString() {
        return "Sleep{" +
                "id=" + id +
                ", useId=" + useId +
                ", deviceMac='" + deviceMac + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", target=" + target +
                ", deepTotal=" + deepTotal +
                ", lightTotal=" + lightTotal +
                ", soberTotal=" + soberTotal +
                ", sleepData='" + sleepData + '\'' +
                '}';
    }


    /**
     * Builds the copy from the raw fields through setters rather than getters, so null totals stay
     * null instead of becoming 0, and the copy keeps the same id. Every field is a string or boxed
     * value, none of which can be changed in place, so the copy cannot alter the original.
     * super.clone() is never called, so Cloneable is not needed.
     */
    @Override
    public Sleep clone() {
        Sleep sleep = new Sleep();
        sleep.setId(id);
        sleep.setDeviceMac(deviceMac);
        sleep.setStartTime(startTime);
        sleep.setEndTime(endTime);
        sleep.setSleepData(sleepData);
        sleep.setSoberTotal(soberTotal);
        sleep.setLightTotal(lightTotal);
        sleep.setDeepTotal(deepTotal);
        sleep.setUseId(useId);
        sleep.setTarget(target);
        return sleep;
    }
}
