/*
 * A plain mutable holder for one user profile: ten private fields, each with a getter and a setter
 * that store and return the value unchanged. It can be filled field by field after the no-argument
 * constructor or all at once through the ten-argument one.
 */
package com.xf9.smart.db.bean;

/**
 * The signed-in user's profile, one row of the greenDAO table USER_INFO (see UserInfoDao).
 * Height is in cm; weight is in kg, or pounds plus 1000 when the imperial unit is set.
 */
public class UserInfo {
    /**
     * Boxed Long, so unlike every other numeric field here it can hold null.
     */
    private Long id;
    private String userName;
    private String nickName;
    private String token;
    /**
     * Kept as an int code; no set of allowed values is checked in this class.
     */
    private int gender;
    /**
     * The birth date is three separate ints with no range check, so month and day are whatever the
     * caller supplies.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private float height;
    /**
     * One float carries either unit, so a reader must test for the added 1000 before treating the
     * value as kilograms.
     */
    private float weight;

    /**
     * Leaves id and the strings null and every number at zero until the setters run.
     */
    public UserInfo() {
    }

    /**
     * Arguments follow the field order, which is also the column order of UserInfoDao.
     */
    public UserInfo(Long id, String userName, String nickName, String token, int gender, int birthYear,
                    int birthMonth, int birthDay, float height, float weight) {
        // Each argument is assigned directly to its field with no validation.
        this.id = id;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
        this.gender = gender;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.height = height;
        this.weight = weight;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * Stores the value as given; no unit conversion or range check happens here.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
