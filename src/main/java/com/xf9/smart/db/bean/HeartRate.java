/*
 * Holds one heart-rate record, which by the class comment also covers blood pressure and blood
 * oxygen, tagged with a user id, a device MAC and a date string. It is a plain bean with no logic.
 * Summary values and pressures are kept as strings, counts as nullable Integers, and toString
 * prints every field.
 */
package com.xf9.smart.db.bean;

/**
 * 心率+血压+血氧
 */
public class HeartRate {
    /**
     * A boxed Long, so it can be null, as for a record not yet given an id.
     */
    private Long id;
    private Long useId;
    private String deviceMac;
    private String date;
    /**
     * Max, min and average are strings, so callers must parse them before doing arithmetic.
     */
    private String maxValue;
    private String minValue;
    private String avgValue;
    /**
     * These counts are boxed, and their getters return null when unset, unlike Sleep's totals,
     * which default to 0. Unboxing a null count into an int throws NullPointerException.
     */
    private Integer checkCount;
    private Integer heartCount;
    private Integer bloodOxygenCount;
    private String bloodOxygen;  // 血氧
    private String disPressure;     //舒张
    private String sysPressure;     //收缩
    /**
     * Both data fields are free-form strings; this class neither defines nor checks their format.
     */
    private String heartData; //心率数据
    private String realData;  // 后台实测心率数据

    /**
     * Leaves every field null.
     */
    public HeartRate() {
    }

    public HeartRate(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the field declarations. Neighbouring String parameters such as
     * maxValue and minValue share a type, so swapping them compiles but stores the wrong data.
     */
    public HeartRate(Long id, Long useId, String deviceMac, String date
            , String maxValue, String minValue, String avgValue, Integer checkCount, Integer heartCount, Integer bloodOxygenCount
            , String bloodOxygen, String disPressure, String sysPressure, String heartData, String realData
    ) {
        this.id = id;
        this.useId = useId;
        this.deviceMac = deviceMac;
        this.date = date;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.avgValue = avgValue;
        this.checkCount = checkCount;
        this.heartCount = heartCount;
        this.bloodOxygenCount = bloodOxygenCount;
        this.bloodOxygen = bloodOxygen;
        this.disPressure = disPressure;
        this.sysPressure = sysPressure;
        this.heartData = heartData;
        this.realData = realData;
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

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }

    public Integer getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(Integer checkCount) {
        this.checkCount = checkCount;
    }

    public String getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(String bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public String getDisPressure() {
        return disPressure;
    }

    public void setDisPressure(String disPressure) {
        this.disPressure = disPressure;
    }

    public String getSysPressure() {
        return sysPressure;
    }

    public void setSysPressure(String sysPressure) {
        this.sysPressure = sysPressure;
    }

    public String getHeartData() {
        return heartData;
    }

    public void setHeartData(String heartData) {
        this.heartData = heartData;
    }

    public String getRealData() {
        return realData;
    }

    public void setRealData(String realData) {
        this.realData = realData;
    }

    public Integer getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(Integer heartCount) {
        this.heartCount = heartCount;
    }

    public Integer getBloodOxygenCount() {
        return bloodOxygenCount;
    }

    public void setBloodOxygenCount(Integer bloodOxygenCount) {
        this.bloodOxygenCount = bloodOxygenCount;
    }

    /**
     * String fields are printed in single quotes, and null fields as the word null.
     */
    @Override
    public String toString() {
        return "HeartRate{" +
                "id=" + id +
                ", useId=" + useId +
                ", deviceMac='" + deviceMac + '\'' +
                ", date='" + date + '\'' +
                ", maxValue='" + maxValue + '\'' +
                ", minValue='" + minValue + '\'' +
                ", avgValue='" + avgValue + '\'' +
                ", checkCount=" + checkCount +
                ", heartCount=" + heartCount +
                ", bloodOxygenCount=" + bloodOxygenCount +
                ", bloodOxygen='" + bloodOxygen + '\'' +
                ", disPressure='" + disPressure + '\'' +
                ", sysPressure='" + sysPressure + '\'' +
                ", heartData='" + heartData + '\'' +
                ", realData='" + realData + '\'' +
                '}';
    }
}
