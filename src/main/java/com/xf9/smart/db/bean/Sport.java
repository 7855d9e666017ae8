/*
 * Holds one day of activity data for a user id and a device MAC: a target, a time interval, step,
 * distance and calorie totals, and three data strings. Only getTimeInterval substitutes 0 for
 * null; every other getter returns its field unchanged.
 */
package com.xf9.smart.db.bean;

/**
 * 运动
 */
public class Sport {
    private Long id;
    private Long useId;
    private String deviceMac; // 设备的mac
    private String date;   //哪天
    private Integer target;  //目标
    private Integer timeInterval;    //时间间隔
    private Integer step;     //总步数
    private Integer distance;
    private Integer cal;
    private String sportData;  //运动数据
    private String distanceData;
    private String calData;

    public Sport() {
    }

    public Sport(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows field order; target, timeInterval, step, distance and cal are five
     * adjacent Integers, so a swap compiles but stores the wrong values.
     */
    public Sport(Long id, Long useId, String deviceMac, String date, Integer target, Integer timeInterval
            , Integer step, Integer distance, Integer cal, String sportData, String distanceData, String calData
    ) {
        this.id = id;
        this.useId = useId;
        this.deviceMac = deviceMac;
        this.date = date;
        this.target = target;
        this.timeInterval = timeInterval;
        this.step = step;
        this.distance = distance;
        this.cal = cal;
        this.sportData = sportData;
        this.distanceData = distanceData;
        this.calData = calData;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getTarget() {
        return target;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    /**
     * Null becomes 0, so a record built without an interval reads as interval 0, and any code that
     * divides by this value must handle 0.
     */
    public Integer getTimeInterval() {
        return timeInterval == null ? 0 : timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * step, distance and cal can return null, so unboxing an unset one into an int throws
     * NullPointerException.
     */
    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getCal() {
        return cal;
    }

    public void setCal(Integer cal) {
        this.cal = cal;
    }

    public String getSportData() {
        return sportData;
    }

    public void setSportData(String sportData) {
        this.sportData = sportData;
    }

    public String getDistanceData() {
        return distanceData;
    }

    public void setDistanceData(String distanceData) {
        this.distanceData = distanceData;
    }

    public String getCalData() {
        return calData;
    }

    public void setCalData(String calData) {
        this.calData = calData;
    }

    /**
     * Shows the raw timeInterval field, so an unset interval prints as null even though
     * getTimeInterval returns 0.
     */
    @Override
    public String toString() {
        return "Sport{" +
                "id=" + id +
                ", useId=" + useId +
                ", deviceMac='" + deviceMac + '\'' +
                ", date='" + date + '\'' +
                ", target=" + target +
                ", timeInterval=" + timeInterval +
                ", step=" + step +
                ", distance=" + distance +
                ", cal=" + cal +
                ", sportData='" + sportData + '\'' +
                ", distanceData='" + distanceData + '\'' +
                ", calData='" + calData + '\'' +
                '}';
    }
}
